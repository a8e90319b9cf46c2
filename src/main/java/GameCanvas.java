/*
 * Runs the whole game on one full-screen canvas. The static field state holds the current screen
 * code; render draws that screen and advances its timers, and handleKey reacts to keys for it.
 * changeState moves between screens, loading images through loadState and building objects through
 * enterState. keyPressed only stores a key: the run loop hands it to handleKey, measures the frame
 * length into tick and repaints, so bomb chains, burning cells and level completion all advance
 * inside render. The board is held twice, as the tiles array used for the rules and as the Board
 * used for drawing, and setTile keeps the two equal. Progress, settings and high scores are stored
 * as strings in SaveStore.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * run() is the game loop, while the platform calls keyPressed, keyReleased, paint and the notify
 * methods. Keys reach the loop only through pendingKey, and the flags read across threads (paused,
 * exiting) are volatile.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Shared sound settings. playTune, toggleSound and the main menu sound items all go through
     * this one static instance.
     */
    public static Settings settings = new Settings();
    /**
     * Current level, from 1 to maxLevel. updateZoneMode and advanceLevel derive world and theme
     * from it, and loadLevel reads the board for it.
     */
    private int level = 2;
    /**
     * Screen codes stored in the static state field. render and handleKey branch on them, and
     * lastState and previousState hold earlier values of the same codes.
     */
    private int titleState = 3;
    private int infoState = 4;
    private int gameplayState = 5;
    private int zoneStartState = 6;
    private int cameraState = 7;
    private int placeState = 11;
    private int highScoreState = 14;
    private int storyState = 15;
    private int zoneCompleteState = 16;
    private int gameOverState = 17;
    private int optionsState = 18;
    public static int pauseState = 19;
    /**
     * Values for theme. loadState picks tiles2.png and the night cloud for night, or tiles.png and
     * the day cloud for day, and render paints the board background by theme.
     */
    private int nightTheme = 0;
    private int dayTheme = 1;
    private int theme = 0;
    /**
     * State before the last effective changeState. On entering the info state, the level is built
     * only when this is not gameplayState. finishHighScoreEntry compares it with gameOverState to
     * clear the saved score.
     */
    private int lastState = -1;
    /**
     * Current screen code. changeState is the main writer, but pauseGame, the pause keys,
     * resumeFromPause, returnToPrevious and burnBoard assign it directly, without loading or
     * building anything.
     */
    public static int state = -1;
    /**
     * Lives remaining. nextLife decrements it and ends the game once it reaches zero or less;
     * saveGame stores it.
     */
    private int livesLeft = 0;
    private int livesStart = 3;
    private int score = 0;
    /**
     * Set when checkTile finds the player on an empty cell or a cell at the last burn stage, or
     * after a respawn. Once set, checkTile makes the player fall on every call and updatePlayer
     * stops restarting the player during a countdown. enterState clears it for a new level.
     */
    private boolean resetPlayer = false;
    /**
     * True while the player holds a tile taken from codes 8 to 52, whose code is kept in heldTile.
     * hasBlockingTile treats carrying as blocking, so a level cannot be cleared while something is
     * held.
     */
    private boolean carrying = false;
    private int heldTile = 0;
    /**
     * True while the canvas is being shown or the game is quitting, so that hideNotify does not
     * treat those display changes as a reason to pause.
     */
    public static boolean switching = false;
    private int bufferA = 55;
    private int bufferB = 50;
    /**
     * Cells a blast has queued to explode next, as Points that carry the tile code. processPending
     * applies them together once per hazardInterval. releaseScreens sets this to null; a zone
     * start creates it again.
     */
    private Vector pendingMoves;
    /**
     * Cell and tile code of the bomb waiting for the countdown to end. finishMove passes them to
     * applyTile.
     */
    private int selX = 0;
    private int selY = 0;
    private int selTile = 0;
    /**
     * dying marks the board-wide burn started when time runs out. When a cell finishes burning,
     * updateHazards swaps dying for respawn, and render turns respawn into a fall.
     */
    private boolean dying = false;
    private boolean respawn = false;
    /**
     * Created lazily by render on the first frame drawn in the pause state, and dropped again by
     * releaseScreens.
     */
    private PauseScreen pauseScreen = null;
    /**
     * True while the 3-2-1 countdown runs before a bomb goes off. It blocks lighting another bomb
     * and most moves, stops the spawn pulse, and makes render draw the countdown and flame.
     */
    private boolean countdownActive = false;
    /**
     * Freezes updateTimer while the level-cleared message waits.
     */
    private boolean timerPaused = false;
    /**
     * While set, handleKey ignores gameplay moves; only the pause keys still work.
     */
    private boolean inputLocked = false;
    /**
     * Volatile because the run loop reads it on its own thread while pauseGame and showNotify
     * write it from platform callbacks. While it is true, the loop neither handles keys nor
     * repaints.
     */
    public static volatile boolean paused = false;
    /**
     * Lets moves through during a countdown started by showSelection. setSelection clears it, so a
     * countdown started by leaving a cell blocks input until it ends.
     */
    private boolean stepAllowed = false;
    /**
     * Set by scanBombsLoop, so that a linked bomb exploding inside the chain does not start
     * another full-board scan. processPending clears it once no explosions are queued and no cell
     * is burning.
     */
    private boolean chaining = false;
    /**
     * True from finishMove until processPending finds the queue empty and no cell burning.
     * Meanwhile handleKey ignores moves, the spawn pulse stops, and the level cannot be cleared.
     */
    private boolean processing = false;
    /**
     * needsReset is set whenever a dialog is drawn, so the first normal frame after the dialog
     * closes resets all timers instead of drawing.
     */
    private boolean showFps = false;
    private boolean needsReset = false;
    private int unusedA = 6;
    /**
     * The player's cell as a column and row into tiles. move changes it first, and the Player
     * object then animates toward it.
     */
    private int heroX = 0;
    private int heroY = 0;
    private int unusedB = 20;
    /**
     * Set by updatePlayer when the player lands on a slide cell (4) outside a countdown, so the
     * move is repeated in lastDirection. It also lets handleKey skip its busy checks once.
     */
    private boolean rerunMove = false;
    /**
     * Tile codes as stored in tiles. By the checks in this class: 0 is empty; 4 keeps the player
     * moving; 2 burns once the player leaves it; 5 to 7 cycle through the spawn pulse; 8 to 52 can
     * be carried, in groups of three; 53 to 55 start a countdown when left; 56 to 70 are sockets;
     * 71 to 73 set off each other; 74 marks spawn cells and 75 teleports. Codes 96 to 99 are burn
     * stages.
     */
    public static int TILE_0 = 0;
    public static int TILE_1 = 1;
    public static int TILE_2 = 2;
    public static int TILE_3 = 3;
    public static int TILE_4 = 4;
    public static int TILE_5 = 5;
    public static int TILE_6 = 6;
    public static int TILE_7 = 7;
    public static int TILE_8 = 8;
    public static int TILE_9 = 9;
    public static int TILE_10 = 10;
    public static int TILE_11 = 11;
    public static int TILE_12 = 12;
    public static int TILE_13 = 13;
    public static int TILE_14 = 14;
    public static int TILE_15 = 15;
    public static int TILE_16 = 16;
    public static int TILE_17 = 17;
    public static int TILE_18 = 18;
    public static int TILE_19 = 19;
    public static int TILE_20 = 20;
    public static int TILE_21 = 21;
    public static int TILE_22 = 22;
    public static int TILE_23 = 23;
    public static int TILE_24 = 24;
    public static int TILE_25 = 25;
    public static int TILE_26 = 26;
    public static int TILE_27 = 27;
    public static int TILE_28 = 28;
    public static int TILE_29 = 29;
    public static int TILE_30 = 30;
    public static int TILE_31 = 31;
    public static int TILE_32 = 32;
    public static int TILE_33 = 33;
    public static int TILE_34 = 34;
    public static int TILE_35 = 35;
    public static int TILE_36 = 36;
    public static int TILE_37 = 37;
    public static int TILE_38 = 38;
    public static int TILE_39 = 39;
    public static int TILE_40 = 40;
    public static int TILE_41 = 41;
    public static int TILE_42 = 42;
    public static int TILE_43 = 43;
    public static int TILE_44 = 44;
    public static int TILE_45 = 45;
    public static int TILE_46 = 46;
    public static int TILE_47 = 47;
    public static int TILE_48 = 48;
    public static int TILE_49 = 49;
    public static int TILE_50 = 50;
    public static int TILE_51 = 51;
    public static int TILE_52 = 52;
    public static int TILE_53 = 53;
    public static int TILE_54 = 54;
    public static int TILE_55 = 55;
    public static int TILE_56 = 56;
    public static int TILE_57 = 57;
    public static int TILE_58 = 58;
    public static int TILE_59 = 59;
    public static int TILE_60 = 60;
    public static int TILE_61 = 61;
    public static int TILE_62 = 62;
    public static int TILE_63 = 63;
    public static int TILE_64 = 64;
    public static int TILE_65 = 65;
    public static int TILE_66 = 66;
    public static int TILE_67 = 67;
    public static int TILE_68 = 68;
    public static int TILE_69 = 69;
    public static int TILE_70 = 70;
    public static int TILE_71 = 71;
    public static int TILE_72 = 72;
    public static int TILE_73 = 73;
    public static int TILE_74 = 74;
    public static int TILE_75 = 75;
    private int unusedC = 1;
    /**
     * blinkElapsed counts toward blinkPeriod. Each time the period is reached, blinkOn flips,
     * which flashes the time bar once less than a third of the time is left.
     */
    private int blinkElapsed = 0;
    private int blinkPeriod = MathUtil.toFixed(0, 400);
    private boolean blinkOn = false;
    /**
     * Vertical gap between the picture and the text in the zone-complete, game-over and story
     * dialogs.
     */
    private int dialogGap = 4;
    /**
     * The cell the player stood on before the current step. updatePlayer inspects it for cells
     * that react to being left: code 2 burns away, and 53 to 55 start a countdown.
     */
    private int lastX = 0;
    private int lastY = 0;
    private boolean busy = false;
    /**
     * Board size in cells, set by loadLevel and used as loop and edge limits everywhere the tiles
     * array is scanned.
     */
    private int boardCols;
    private int boardRows;
    /**
     * Used only on the title screen. The first frame is skipped, and the second sets frameDefault
     * from the measured frame length.
     */
    private boolean titleFirstFrame = true;
    private boolean resetFrameTime = true;
    /**
     * Controls whether the title menu has a music item. The constructor sets it to false.
     */
    private boolean musicOption = true;
    /**
     * Five levels make a world: world = (level - 1) / 5 + 1, so level 6 is in world 2. Going past
     * level 50 ends the game.
     */
    private int levelsPerZone = 5;
    private int maxLevel = 50;
    /**
     * The key stored by keyPressed for the run loop; noKey means none is waiting. Only one key is
     * held, so a second press before the loop runs replaces the first.
     */
    private int pendingKey = -998997;
    private int noKey = -998997;
    private int bonusTotal = 0;
    /**
     * The board as tiles[row][col]. loadLevel fills it, and setTile writes to both this array and
     * the Board.
     */
    private short[][] tiles;
    /**
     * Levels whose loading queues the tutorial codes -101 and -103; level 1 queues -102. loadLevel
     * checks the level field for this, not its own argument.
     */
    private int tutorialLevelA = 6;
    private int tutorialLevelC = 5;
    private Image tilesImage;
    private Image bombsImage;
    private Image titleImage = null;
    private Image manFrame1;
    private Image manFrame2;
    private Image manFrame3;
    private Image manFrame4;
    private Image manComplete;
    private Image towerImage = null;
    private Image cornerImage = null;
    private Image bombMenuImage = null;
    private Image flameImage = null;
    private Image cameraCornersImage = null;
    private Image logoImage = null;
    private Image menuArrowsImage = null;
    /**
     * Progress counters for the loading screen. render fills barW / loadTotal * loadDone pixels,
     * or the whole bar once loadDone reaches loadTotal, and draws a 3-pixel stub when loadTotal is
     * 0.
     */
    public static int loadDone;
    public static int loadTotal;
    /**
     * Size of a board cell in pixels. showSelection, screenPosition and makeIcon all place things
     * on this grid.
     */
    private int tileW = 31;
    private int tileH = 24;
    private int unusedE = 15;
    private int unusedF = 12;
    private int spriteW = 31;
    private int spriteH = 31;
    private int heroW = 23;
    private int heroH = 38;
    private int selectorW = 8;
    private int selectorH = 15;
    /**
     * Flame offsets from the bomb cell's top-left corner for small (A), medium (B) and large (C)
     * bombs, applied by showSelection.
     */
    private int offsetXA = 8;
    private int offsetYA = -10;
    private int offsetXB = 4;
    private int offsetYB = -11;
    private int offsetXC = 2;
    private int offsetYC = -14;
    /**
     * Height of the loading bar and the inset of the framed border drawn on the loading and info
     * screens.
     */
    public static int barHeight = 6;
    public static int frameInset = 5;
    /**
     * Heights of the top time bar and the bottom HUD. enterState fits the board area between them.
     */
    private int topBarH = 14;
    private int bottomBarH = 15;
    /**
     * Size of one countdown frame. enterState centers it on the canvas.
     */
    private int countdownW = 15;
    private int countdownH = 26;
    /**
     * Multiplied by a blast pattern's row count in itemCount to give the number shown under each
     * bomb in the item descriptions.
     */
    public static int itemUnit = 11;
    /**
     * Size of one choice frame. loadState replaces the default with a quarter of the width of
     * choose.png and its full height.
     */
    public int choiceW = 46;
    public int choiceH = 54;
    /**
     * Largest offset in pixels, either way, that shake moves the board and player on each axis.
     */
    private int shakeX = 3;
    private int shakeY = 3;
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public int enemyW = 35;
    public int enemyH = 22;
    /**
     * Range values passed to Camera: the near one for the free camera at zone start, the far one
     * for the camera centered on the player.
     */
    public int cameraRangeNear = 35;
    public int cameraRangeFar = 80;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Raises a sprite's feet this many pixels above the bottom of its cell in screenPosition.
     */
    private int fallOffset = 6;
    private int startCol = 0;
    private int startRow = 0;
    private Board board;
    private boolean countingDown = false;
    /**
     * tick is the average frame length divided by 1000, in MathUtil form, so the constructor
     * starts it from 35 ms. Every timer in this class adds tick and compares the sum with a period
     * in the same units.
     */
    public int tickBase = 35;
    public int tick = 0;
    /**
     * elapsed is the length of the last loop pass in ms, measured against lastTime.
     */
    public long elapsed = 0L;
    public long lastTime = 0L;
    public Player player;
    public int fps = 0;
    /**
     * Numerator used by updateFps: 1 divided by the frame length in tick units.
     */
    public int fpsFrames = MathUtil.toFixed(1);
    public Menu menu = null;
    /**
     * State of the spawn pulse shared by all spawn cells. pulseTile steps 5, 6, 7, 6, 5, 6 and so
     * on, once per pulsePeriod, and updatePulse writes it into each spawn cell that still holds 5
     * to 7.
     */
    public int pulseTile = GameCanvas.TILE_5;
    public boolean pulseUp = true;
    public Vector pulseCells = new Vector();
    public int pulseTimer = 0;
    public int pulsePeriod = MathUtil.toFixed(1);
    /**
     * Set when the player leaves a cell with code 2, which then burns. Shaking is skipped while it
     * is set, and it is cleared when a cell finishes its last burn stage.
     */
    public boolean slipping = false;
    public Dialog helpScreen;
    public Dialog itemsScreen;
    /**
     * hazardInterval paces the batches of queued explosions in processPending; updateInterval
     * paces each burn stage in updateHazards.
     */
    public int hazardInterval = MathUtil.toFixed(0, 500);
    public int updateInterval = MathUtil.toFixed(0, 70);
    public int pendingTimer = 0;
    public int hazardTimer = 0;
    /**
     * Last direction passed to move. Slides and the repeated move after landing on a slide
     * continue in it.
     */
    public int lastDirection;
    public Image countdownImage;
    /**
     * The 3-2-1 animation; it exists only while countdownActive. drawCountdown drops it and calls
     * finishMove once it stops.
     */
    public BonusEffect countdown;
    public int countdownX = 20;
    public int countdownY = 20;
    public Selector selector;
    public Camera camera;
    /**
     * Layout computed by enterState: boardArea is the clip rectangle for the board, and hudY is
     * the top edge of the bottom HUD.
     */
    public int boardTop = 0;
    public int hudY = 0;
    public int boardMargin = 0;
    public int boardPadding = 0;
    public Rect boardArea;
    public int world = 1;
    /**
     * cursorTimer counts toward cursorPeriod; each time the period is reached, cursorVisible
     * flips, which blinks the corner marks in camera mode.
     */
    public int cursorTimer;
    public int cursorPeriod = MathUtil.toFixed(0, 500);
    /**
     * Time since the level-cleared message appeared. The level advances once it reaches bombWait.
     */
    public int waitTimer;
    public int bombWait = MathUtil.toFixed(0, 2000);
    /**
     * The level clock. timeBonus starts at timeMax and falls as timeAccum grows; it sets the
     * length of the time bar and is added to the score when the level is cleared.
     */
    public int timeAccum;
    public int timeBonus = 0;
    public int timeMax = MathUtil.toFixed(500);
    public int barMax = MathUtil.toFixed(10);
    public int barWidth;
    public int timeStep;
    /**
     * Right end of the time bar in MathUtil form: the canvas width less the clock picture's width,
     * or less 2 pixels when there is no clock picture.
     */
    public int clockX = 0;
    /**
     * The medium-font renderer for menus and screens; the small-font one is altTextRenderer.
     * releaseScreens creates both again.
     */
    public TextRenderer textRenderer;
    public TextRenderer altTextRenderer;
    public Image bendyArrowImage;
    public Image zoneCompleteImage;
    public Image arrowsImage;
    public Image choiceImage;
    public Image clockImage;
    public Image heartImage;
    /**
     * A window of the last three frame lengths in ms. avgFrame is their mean, and tick is derived
     * from it. frameDefault seeds the window on every reset.
     */
    public int frameDefault = 12;
    public long[] frameTimes = new long[3];
    public int avgFrame = 0;
    public int frameIndex = 0;
    public MainMenu mainMenu;
    /**
     * Ends the run loop. quit sets it; it is volatile because the loop thread reads it.
     */
    public static volatile boolean exiting = false;
    /**
     * Tip codes, queued in pendingEvents and remembered in itemsCollected, so each tip shows once
     * per saved game. codeOf maps tile codes to 0 to 12 and 15 to 17. Codes 13 and 14 are the two
     * story screens, and 18 to 20 come from the level codes -101, -102 and -103.
     */
    public static int MSG_0 = 0;
    public static int MSG_1 = 1;
    public static int MSG_2 = 2;
    public static int MSG_3 = 3;
    public static int MSG_4 = 4;
    public static int MSG_5 = 5;
    public static int MSG_6 = 6;
    public static int MSG_7 = 7;
    public static int MSG_8 = 8;
    public static int MSG_9 = 9;
    public static int MSG_10 = 10;
    public static int MSG_11 = 11;
    public static int MSG_12 = 12;
    public static int MSG_13 = 13;
    public static int MSG_14 = 14;
    public static int MSG_15 = 15;
    public static int MSG_16 = 16;
    public static int MSG_17 = 17;
    public static int MSG_18 = 18;
    public static int MSG_19 = 19;
    public static int MSG_20 = 20;
    /**
     * pendingEvents holds tips still to show, in order; itemsCollected holds every code already
     * seen. saveGame stores itemsCollected and loadSaved reads it back.
     */
    public Vector pendingEvents = new Vector();
    public Vector itemsCollected = new Vector();
    /**
     * Time spent on the info screen. Reaching idleLimit moves on to the zone start without a key
     * press.
     */
    public int idleElapsed = 0;
    public int idleLimit = MathUtil.toFixed(6, 500);
    /**
     * Counts loop passes; at 200 the loop asks for garbage collection and starts again from 0.
     */
    public int gcCounter;
    /**
     * The state whose images are loaded. loadState skips loading when asked for the same state
     * again, and -1 forces a reload.
     */
    public int loadedState;
    /**
     * Label of the highlighted main menu item. It is kept across menu rebuilds and restored with
     * setSelected.
     */
    public String selectedOption;
    /**
     * While true, render draws only the loading screen, keyPressed drops keys, and handleKey
     * returns early.
     */
    public boolean loading;
    public boolean showMemory;
    public boolean idleEnabled;
    /**
     * Which half of the pick-up choice is highlighted: left picks the tile up, right lights it.
     */
    public boolean choiceLeft;
    public Display display;
    public String debugText;
    public boolean showDebug;
    /**
     * Size of one camera corner frame (a quarter of the camcorners.png width) and its inset from
     * the board edges.
     */
    public int camCornerW;
    public int camCornerH;
    public int camCornerInset;
    public Image cloudImage;
    public Image moonImage;
    public Image tipsImage;
    public Image blackCornersImage;
    public Vector sprites;
    public boolean cursorVisible;
    /**
     * The dialog drawn over every screen except pause and score entry. While it is visible,
     * handleKey gives it the keys first.
     */
    public Dialog currentDialog;
    public int pendingDialog;
    public MIDlet midlet;
    public SaveStore recordStore;
    public Image splashImage;
    public boolean showingSplash;
    public Image splashFrame;
    public int splashBg;
    /**
     * Blast masks centered on the bomb's cell. Each has 2 at its center, so the exploding cell
     * itself always burns. A is 3 by 3 for small bombs, B 5 by 5 for medium and C 7 by 7 for
     * large; scanBombTiles picks one by type.
     */
    public static int[][] blastPatternA = { { 0, 1, 0 }, { 1, 2, 1 }, { 0, 1, 0 } };
    public static int[][] blastPatternB = { { 0, 0, 1, 0, 0 }, { 0, 1, 2, 1, 0 }, { 1, 2, 2, 2, 1 }, { 0, 1, 2, 1, 0 }, { 0, 0, 1, 0, 0 } };
    public static int[][] blastPatternC = { { 0, 0, 0, 1, 0, 0, 0 }, { 0, 0, 1, 2, 1, 0, 0 }, { 0, 1, 2, 2, 2, 1, 0 },
            { 1, 2, 2, 2, 2, 2, 1 }, { 0, 1, 2, 2, 2, 1, 0 }, { 0, 0, 1, 2, 1, 0, 0 }, { 0, 0, 0, 1, 0, 0, 0 } };
    public String playerName;
    /**
     * Passes a dialog from one render call to the next. It is set while a dialog is on screen, and
     * in the story state a render call draws nothing unless it is set.
     */
    public boolean tutorialPending;
    public HighScoreEntry highScoreEntry;
    /**
     * Size of the tip dialogs. The constructor starts from the canvas size and takes off
     * dialogInset on each axis where the result would still exceed 128.
     */
    public int dialogW;
    public int dialogH;
    public int dialogInset;
    /**
     * State to return to when leaving the pause screen; each path into the pause state sets it.
     */
    public int previousState;
    public Image story1Image;
    public Image story2Image;
    /**
     * High-score table as strings, best first. Index i matches SaveStore slot i + 1, and both
     * vectors must hold recordStore.size entries.
     */
    public Vector scoreNames;
    public Vector scoreValues;
    /**
     * Cells that still hold a teleport (75). pickTeleport chooses from it, and setCell removes a
     * teleport cell from it when the cell burns.
     */
    public Vector teleportCells;
    /**
     * firstLoad lets the first title load continue the progress bar the constructor started.
     * loaderPresent records that a ProgressListener was passed.
     */
    public boolean firstLoad;
    public boolean loaderPresent;
    /**
     * Screen rectangles of the two choice frames, recalculated each frame the choice is drawn.
     */
    public Rect chooseRectA;
    public Rect chooseRectB;

    /**
     * sets up the canvas, loads the stored scores and settings,
     * shows the splash and opens the title screen
     */
    public GameCanvas(Display display, int width, int height, MIDlet midlet, ProgressListener progress) {
        short[] letterWidthsSmall = { 5, 5, 4, 5, 4, 4, 4, 5, 4, 5, 4, 4, 6, 4, 5, 4, 6, 4, 4, 4, 5, 5, 6, 6, 6, 5 };
        short[] symbolWidthsSmall = { 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 3, 5, 7, 3, 2, 2 };
        short[] letterWidthsLarge = { 8, 9, 9, 9, 8, 8, 10, 10, 4, 9, 11, 8, 11, 10, 10, 8, 10, 10, 8, 10, 10, 10, 14, 10, 12, 8 };
        short[] symbolWidthsLarge = { 7, 8, 8, 10, 8, 8, 8, 8, 8, 8, 4, 8, 12, 5, 3, 3 };
        this.gcCounter = 0;
        this.loadedState = -1;
        this.selectedOption = "NEW GAME";
        this.loading = true;
        this.showMemory = false;
        this.idleEnabled = true;
        this.choiceLeft = true;
        this.debugText = "";
        this.showDebug = false;
        this.camCornerW = 15;
        this.camCornerH = 15;
        this.camCornerInset = 5;
        this.sprites = new Vector();
        this.cursorVisible = true;
        this.pendingDialog = -1;
        this.splashImage = null;
        this.showingSplash = false;
        this.splashFrame = null;
        this.splashBg = 16777215;
        this.playerName = "";
        this.tutorialPending = false;
        this.dialogW = 0;
        this.dialogH = 0;
        this.dialogInset = 22;
        this.previousState = 0;
        this.story1Image = null;
        this.story2Image = null;
        this.scoreNames = new Vector();
        this.scoreValues = new Vector();
        this.teleportCells = new Vector();
        this.firstLoad = true;
        this.loaderPresent = false;
        this.chooseRectA = new Rect(0, 0, 0, 0);
        this.chooseRectB = new Rect(0, 0, 0, 0);
        // Kept true until the end of the constructor so that a hideNotify arriving during setup
        // does not pause the game.
        switching = true;
        // Before any frame is measured, tick is taken from tickBase as 35 / 1000.
        this.tick = MathUtil.divide(MathUtil.toFixed(this.tickBase), MathUtil.toFixed(1000));
        this.midlet = midlet;
        if (progress != null) {
            this.loaderPresent = true;
        }
        this.canvasWidth = width;
        this.canvasHeight = height;
        // A width or height of -1 means the caller wants the real full-screen size of the canvas.
        if (this.canvasWidth == -1 || this.canvasHeight == -1) {
            this.setFullScreenMode(true);
            this.canvasWidth = this.getWidth();
            this.canvasHeight = this.getHeight();
        }
        if (progress != null) {
            loadTotal = 19;
            loadDone = 4;
        }
        // For example, a 176-wide canvas gives 176 - 22 = 154, which is over 128, so dialogW
        // becomes 154. A 128-wide canvas keeps 128, because 106 is not over 128.
        this.dialogW = this.canvasWidth;
        this.dialogH = this.canvasHeight;
        if (this.dialogW - this.dialogInset > 128) {
            this.dialogW = this.canvasWidth - this.dialogInset;
        }
        if (this.dialogH - this.dialogInset > 128) {
            this.dialogH = this.canvasHeight - this.dialogInset;
        }
        if (this.loaderPresent) {
            progress.tick();
        }
        // Scores and language are read first, so the title menu and all strings built later
        // already use the stored values.
        this.recordStore = new SaveStore();
        this.loadScores(progress);
        if (this.loaderPresent) {
            progress.tick();
        }
        this.loadLanguage();
        this.display = display;
        try {
            // The first failing image ends this block, and it and any images after it stay null;
            // the splash and loading screens read some of them.
            this.menuArrowsImage = Image.createImage("/updown.png");
            this.towerImage = Image.createImage("/tower.png");
            this.cornerImage = Image.createImage("/corners.png");
            this.bombMenuImage = Image.createImage("/menubomb.png");
            this.splashImage = Image.createImage("/tglogo.png");
        } catch (Exception e) {
        }
        if (this.loaderPresent) {
            progress.tick();
        }
        // Music is forced off, and the title menu therefore leaves out its music item.
        SaveStore.musicOn = false;
        this.musicOption = false;
        this.resetFrameTimer();
        this.textRenderer = new TextRenderer(mediumFont, 12764156);
        // With no external loader, the loading screen is shown right away, before the splash.
        if (!this.loaderPresent) {
            try {
                this.beginFrame();
            } catch (Exception e) {
            }
        }
        System.gc();
        display.setCurrent(this);
        if (this.loaderPresent) {
            this.setProgress(19);
            loadDone = 14;
        }
        this.showSplash();
        // Loads the title images with the progress bar and builds the main menu. switching is
        // cleared only after this.
        this.setState(this.titleState);
        switching = false;
    }

    /**
     * show the logo for two seconds
     */
    public final void showSplash() {
        // Blocks the caller for two seconds. While showingSplash is set, render draws only this
        // picture, centered; the image is dropped afterwards so it can be collected.
        this.showingSplash = true;
        this.splashFrame = this.splashImage;
        this.splashBg = 0;
        this.repaint();
        this.serviceRepaints();
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }
        this.showingSplash = false;
        this.splashImage = null;
    }

    /**
     * persist the score and name data for the high score screen
     */
    private void persistScores() {
        // Rewrites every slot from the two vectors, so both must hold recordStore.size entries.
        // Slot numbers start at 1.
        for (int i = 0; i < this.recordStore.size; i++) {
            String value = "" + this.scoreValues.elementAt(i);
            String name = "" + this.scoreNames.elementAt(i);
            int scoreId = this.recordStore.getScoreId(i + 1);
            int nameId = this.recordStore.getNameId(i + 1);
            this.recordStore.setString(scoreId, value);
            this.recordStore.setString(nameId, name);
        }
    }

    /**
     * load the score and name data for the high score screen,
     * ticking the progress bar if one is given
     *
     * @param progress optional progress bar
     */
    private void loadScores(ProgressListener progress) {
        // Replaces both vectors, so the table matches the store; each slot read ticks the progress
        // listener once when one is given.
        this.scoreValues = new Vector();
        this.scoreNames = new Vector();
        for (int i = 1; i <= this.recordStore.size; i++) {
            if (progress != null) {
                progress.tick();
            }
            int scoreId = this.recordStore.getScoreId(i);
            int nameId = this.recordStore.getNameId(i);
            String value = this.recordStore.getString(scoreId);
            String name = this.recordStore.getString(nameId);
            this.scoreNames.addElement(name);
            this.scoreValues.addElement(value);
        }
    }

    /**
     * switch to the pause screen, remembering the current state
     */
    public final void pauseGame() {
        // The guard keeps a second pause from overwriting previousState with pauseState. The pause
        // screen is painted once before paused stops the loop.
        if (state != pauseState) {
            this.previousState = state;
            this.stopTune();
            state = pauseState;
            this.repaint();
            this.serviceRepaints();
            paused = true;
        }
    }

    /**
     * Called when the canvas leaves the screen; the game pauses unless switching shows this is the
     * game's own display change.
     */
    public final void hideNotify() {
        if (!switching) {
            this.pauseGame();
        }
    }

    /**
     * Only clears paused. state stays pauseState, so play resumes only from the pause screen.
     */
    public final void showNotify() {
        this.resumeGame();
    }

    public final void resumeGame() {
        paused = false;
    }

    /**
     * return true if the given score beats any stored score
     *
     * @param score score to check
     * @return true if a high score, false otherwise
     */
    private boolean isHighScore(int score) {
        // Entries that fail to parse are skipped. With a table of 500, 300 and 100, a score of 200
        // passes 500 and 300 and returns true at 100. A score equal to the lowest entry is not a
        // high score.
        for (int i = 0; i < this.recordStore.size; i++) {
            String stored = "" + this.scoreValues.elementAt(i);
            try {
                if (score <= Integer.parseInt(stored)) {
                    continue;
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * insert a new score at its position in the table,
     * dropping the lowest entry
     *
     * @param name  player name
     * @param score the given score
     */
    private boolean insertScore(String name, int score) {
        // The score goes in before the first entry it strictly beats, and the last entry is
        // dropped, so the table keeps its size. With 500, 300 and 100, a new 300 goes in at index
        // 2, giving 500, 300, 300.
        for (int i = 0; i < this.recordStore.size; i++) {
            String stored = "" + this.scoreValues.elementAt(i);
            if (score > Integer.parseInt(stored)) {
                this.scoreNames.insertElementAt(name, i);
                this.scoreValues.insertElementAt("" + score, i);
                this.scoreNames.removeElementAt(this.scoreNames.size() - 1);
                this.scoreValues.removeElementAt(this.scoreValues.size() - 1);
                this.persistScores();
                return true;
            }
        }
        return false;
    }

    /**
     * advance the progress bar by one step
     */
    private void loadStep() {
        // Each step repaints at once through beginFrame. When the count reaches loadTotal, the
        // full bar has already been drawn and loadTotal is set to 0.
        loadDone++;
        this.beginFrame();
        if (loadDone >= loadTotal) {
            loadTotal = 0;
        }
        try {
            Thread.sleep(10L);
        } catch (Exception e) {
        }
    }

    private void setProgress(int total) {
        loadDone = 0;
        loadTotal = total;
    }

    /**
     * release the old resources and load the images needed by the given state
     *
     * @param newState state to load
     */
    private void loadState(int newState) {
        // releaseScreens and updateZoneMode run even when nothing is loaded, so old screens are
        // always dropped and theme always follows level.
        this.releaseScreens();
        this.updateZoneMode();
        // updateZoneMode sets loadedState to -1 when the theme changes, so a new world reloads
        // tiles in the other look even though the state is the same.
        if (this.loadedState == newState) {
            return;
        }
        this.loadedState = newState;
        // Every image is dropped and garbage collected before loading, so the old and new images
        // never have to fit in memory together.
        this.logoImage = null;
        this.arrowsImage = null;
        this.titleImage = null;
        this.tilesImage = null;
        this.story1Image = null;
        this.story2Image = null;
        this.bombsImage = null;
        this.flameImage = null;
        this.manFrame1 = null;
        this.manFrame2 = null;
        this.manFrame3 = null;
        this.manFrame4 = null;
        this.manComplete = null;
        this.countdownImage = null;
        this.bendyArrowImage = null;
        this.choiceImage = null;
        this.zoneCompleteImage = null;
        this.clockImage = null;
        this.heartImage = null;
        this.cloudImage = null;
        this.moonImage = null;
        this.tipsImage = null;
        this.blackCornersImage = null;
        this.cameraCornersImage = null;
        this.collectGarbage();
        if (newState == this.titleState) {
            try {
                // The first title load continues the constructor's bar from 14 of 19, and its five
                // steps bring it to 19; later title loads start a bar of 5.
                if (this.firstLoad && this.loaderPresent) {
                    this.firstLoad = false;
                    this.setProgress(19);
                    loadDone = 14;
                } else {
                    this.setProgress(5);
                }
                this.logoImage = Image.createImage("/tglogo.png");
                this.loadStep();
                this.arrowsImage = Image.createImage("/menuarrows.png");
                this.loadStep();
                this.titleImage = Image.createImage("/title.png");
                this.loadStep();
                this.tilesImage = Image.createImage("/tiles.png");
                this.loadStep();
                this.bombsImage = Image.createImage("/bombs.png");
                this.loadStep();
            } catch (Exception e) {
            }
        } else if (newState == this.storyState) {
            try {
                this.setProgress(2);
                this.story1Image = Image.createImage("/story1.png");
                this.loadStep();
                this.story2Image = Image.createImage("/story2.png");
                this.loadStep();
            } catch (Exception e) {
            }
        } else if (newState == this.zoneCompleteState) {
            try {
                this.setProgress(1);
                this.zoneCompleteImage = Image.createImage("/zone_complete.png");
                this.loadStep();
            } catch (Exception e) {
            }
        } else if (newState == this.gameplayState
                || newState == this.cameraState
                || newState == this.placeState
                || newState == this.zoneStartState) {
            // All play states share one image set. changeState loads it only for the zone start,
            // and the other play states reuse it.
            try {
                this.setProgress(8);
                this.loadStep();
                this.clearSprites();
                this.loadStep();
                if (this.theme == this.dayTheme) {
                    this.tilesImage = Image.createImage("/tiles.png");
                } else if (this.theme == this.nightTheme) {
                    this.tilesImage = Image.createImage("/tiles2.png");
                }
                this.loadStep();
                if (this.theme == this.dayTheme) {
                    this.cloudImage = Image.createImage("/daycloud.png");
                } else if (this.theme == this.nightTheme) {
                    this.cloudImage = Image.createImage("/nightcloud.png");
                    // The moon, tips picture, corner pictures, heart and extra player frames are
                    // optional: each has its own catch and stays null when missing, and render
                    // checks for null before drawing them.
                    try {
                        this.moonImage = Image.createImage("/moon.png");
                    } catch (Exception e) {
                        this.moonImage = null;
                    }
                }
                this.loadStep();
                this.bendyArrowImage = Image.createImage("/bendyarrow.png");
                this.cameraCornersImage = Image.createImage("/camcorners.png");
                // The corner strip holds four frames side by side, one per corner, so a frame is a
                // quarter of the width.
                this.camCornerW = this.cameraCornersImage.getWidth() / 4;
                this.camCornerH = this.cameraCornersImage.getHeight();
                try {
                    this.clockImage = Image.createImage("/clock.png");
                } catch (Exception e) {
                }
                if (this.clockImage != null) {
                    this.clockX = MathUtil.toFixed(this.canvasWidth - this.clockImage.getWidth());
                } else {
                    this.clockX = MathUtil.toFixed(this.canvasWidth - 2);
                }
                this.choiceImage = Image.createImage("/choose.png");
                // choose.png holds four frames: render draws frames 0 and 3 when the left choice
                // is highlighted, and 1 and 2 when the right one is.
                this.choiceW = this.choiceImage.getWidth() / 4;
                this.choiceH = this.choiceImage.getHeight();
                this.bombsImage = Image.createImage("/bombs.png");
                this.loadStep();
                this.flameImage = Image.createImage("/flame.png");
                this.manFrame1 = Image.createImage("/man1.png");
                this.manFrame2 = Image.createImage("/man2.png");
                try {
                    this.manComplete = Image.createImage("/mancomplete.png");
                } catch (Exception e) {
                }
                this.loadStep();
                try {
                    this.manFrame3 = Image.createImage("/man3.png");
                } catch (Exception e) {
                    this.manFrame3 = null;
                }
                try {
                    this.manFrame4 = Image.createImage("/man4.png");
                } catch (Exception e) {
                    this.manFrame4 = null;
                }
                this.countdownImage = Image.createImage("/321.png");
                try {
                    this.tipsImage = Image.createImage("/tipspic.png");
                } catch (Exception e) {
                    this.tipsImage = null;
                }
                try {
                    this.blackCornersImage = Image.createImage("/blackcorners.png");
                } catch (Exception e) {
                    this.blackCornersImage = null;
                }
                this.loadStep();
                try {
                    this.heartImage = Image.createImage("/heart.png");
                } catch (Exception e) {
                }
                this.loadStep();
            } catch (Exception e) {
            }
        }
    }

    private void collectGarbage() {
        try {
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * resets the frame timer and the recorded frame lengths
     */
    private void resetFrameTimer() {
        // frameIndex starts at length - 1, so the next recordFrame fills the last slot and
        // averages all three. With frameDefault 12 and a first frame of 30 ms, the average is (12
        // + 12 + 30) / 3 = 18.
        this.frameIndex = this.frameTimes.length - 1;
        int defaultFrame = this.frameDefault;
        this.avgFrame = defaultFrame;
        for (int i = 0; i < this.frameTimes.length; i++) {
            this.frameTimes[i] = defaultFrame;
        }
        this.lastTime = System.currentTimeMillis();
    }

    /**
     * record the last frame length and update the average
     *
     * @param ms the number of ms the last frame took
     */
    private void recordFrame(long ms) {
        // While the window is not full, the new length goes into the next slot and the filled
        // slots are averaged.
        int total = 0;
        if (this.frameIndex < this.frameTimes.length) {
            this.frameIndex++;
            this.frameTimes[this.frameIndex - 1] = ms;
            for (int i = 0; i < this.frameIndex; i++) {
                total = (int) (total + this.frameTimes[i]);
            }
            this.avgFrame = total / this.frameIndex;
            return;
        }
        // When the window is full, it shifts left and the new length goes last. With 12, 12, 30
        // and a new 45, it becomes 12, 30, 45 with an average of 29.
        for (int i = 0; i < this.frameTimes.length - 1; i++) {
            this.frameTimes[i] = this.frameTimes[i + 1];
            total = (int) (total + this.frameTimes[i]);
        }
        this.frameTimes[this.frameTimes.length - 1] = ms;
        this.avgFrame = (int) (total + ms) / this.frameIndex;
    }

    /**
     * main loop: handles the queued key and repaints
     */
    public final void run() {
        // Shows the canvas under the switching guard, so that hideNotify does not pause the game
        // during the switch.
        switching = true;
        if (!this.isShown()) {
            this.display.setCurrent(this);
        }
        switching = false;
        // While paused, nothing is handled or drawn; a key stored meanwhile waits in pendingKey.
        while (!exiting) {
            if (!paused) {
                if (this.pendingKey != this.noKey) {
                    // The key is taken before it is handled, so a press that comes meanwhile waits
                    // for the next frame. A key whose handling fails leaves the game where it was,
                    // with the loading screen hidden.
                    int key = this.pendingKey;
                    this.pendingKey = this.noKey;
                    try {
                        this.handleKey(key);
                    } catch (Exception e) {
                        this.endFrame();
                    }
                }
                try {
                    // Asks for garbage collection every 200 passes.
                    this.gcCounter++;
                    if (this.gcCounter == 200) {
                        System.gc();
                        this.gcCounter = 0;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    this.elapsed = currentTimeMillis - this.lastTime;
                    this.lastTime = currentTimeMillis;
                    // A gap over one second, such as after a pause or a load, counts as a 50 ms
                    // frame, so timers do not jump forward by the whole gap.
                    if (this.elapsed > 1000L) {
                        this.recordFrame(50L);
                    } else {
                        this.recordFrame(this.elapsed);
                    }
                    // tick becomes the averaged frame length in seconds; for example, 40 ms gives
                    // 40 / 1000.
                    this.tick = MathUtil.divide(MathUtil.toFixed(this.avgFrame), MathUtil.toFixed(1000));
                    this.repaint();
                    this.serviceRepaints();
                    try {
                        // Each pass also sleeps 25 ms and yields, so the platform's event thread
                        // gets time to deliver keys and paint.
                        Thread.sleep(25L);
                        Thread.yield();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * draw the current frames per second for debugging
     *
     * @param g graphics object to draw to
     */
    private void drawFps(Graphics g) {
        String text = "FPS: " + this.fps;
        g.setColor(255, 0, 0);
        g.drawString(text, 2, 12, 20);
    }

    /**
     * fps is 1 divided by the frame length in seconds: a 50 ms frame gives 20. A length that fails
     * the reached test against 0 shows 0.
     */
    private void updateFps(int frameTime) {
        if (MathUtil.reached(frameTime, 0)) {
            this.fps = MathUtil.divide(this.fpsFrames, frameTime);
            this.fps = MathUtil.toWhole(this.fps);
            return;
        }
        this.fps = 0;
    }

    /**
     * reset the per game counters and save them
     */
    private void resetLevel() {
        // Level and world are kept. Lives go back to livesStart and the result is saved straight
        // away.
        this.score = 0;
        this.countingDown = false;
        this.timerPaused = false;
        this.blinkOn = false;
        this.inputLocked = false;
        this.livesLeft = this.livesStart;
        this.saveGame();
    }

    /**
     * Empties the cloud sprites; after releaseScreens the list is null and nothing happens.
     */
    private void clearSprites() {
        if (this.sprites != null) {
            this.sprites.removeAllElements();
            this.collectGarbage();
        }
    }

    /**
     * restart the progress from the first level and clear the saved game
     */
    private void startNewGame() {
        this.score = 0;
        this.level = 1;
        this.world = 1;
        this.livesLeft = this.livesStart;
        // Clears the saved game; high scores, language and sound stay in the store.
        this.recordStore.clear();
    }

    /**
     * drop all screens, dialogs and the board
     */
    private void releaseScreens() {
        // Dialogs are disposed before their references are dropped. The camera and pendingMoves
        // become null, so a zone start must rebuild them before gameplay uses them.
        this.textRenderer = new TextRenderer(mediumFont, 12764156);
        this.altTextRenderer = new TextRenderer(smallFont, 16777215);
        this.mainMenu = null;
        this.board = null;
        this.sprites = null;
        this.menu = null;
        this.pauseScreen = null;
        if (this.helpScreen != null) {
            this.helpScreen.dispose();
        }
        if (this.itemsScreen != null) {
            this.itemsScreen.dispose();
        }
        if (this.currentDialog != null) {
            this.currentDialog.dispose();
        }
        this.collectGarbage();
        this.helpScreen = null;
        this.itemsScreen = null;
        this.currentDialog = null;
        this.camera = null;
        this.pendingMoves = null;
        this.collectGarbage();
    }

    /**
     * build what the given state shows: the main menu,
     * or the board, the player and the clouds
     *
     * @param newState the state entered
     */
    private void enterState(int newState) {
        // The Continue item appears only when the store has a saved game, and it takes over the
        // highlight from New Game so it is selected first.
        if (newState == this.titleState) {
            this.mainMenu = new MainMenu(this.canvasWidth, this.canvasHeight, this.canvasWidth, this.textRenderer,
                    this.arrowsImage);
            if (this.recordStore.hasRecords()) {
                this.mainMenu.add(new MenuItem(Strings.get(Strings.CONTINUE)));
                if (this.selectedOption.equals(Strings.get(Strings.NEW_GAME))) {
                    this.selectedOption = Strings.get(Strings.CONTINUE);
                }
            }
            this.mainMenu.add(new MenuItem(Strings.get(Strings.NEW_GAME)));
            // Each toggle item shows the current setting; choosing it in onMenuSelect switches the
            // setting and swaps the label.
            if (settings.soundOn) {
                this.mainMenu.add(new MenuItem(Strings.get(Strings.SOUND_ON)));
            } else {
                this.mainMenu.add(new MenuItem(Strings.get(Strings.SOUND_OFF)));
            }
            if (this.musicOption) {
                if (SaveStore.musicOn) {
                    this.mainMenu.add(new MenuItem(Strings.get(Strings.MUSIC_ON)));
                } else {
                    this.mainMenu.add(new MenuItem(Strings.get(Strings.MUSIC_OFF)));
                }
            }
            this.mainMenu.add(new MenuItem(Strings.get(Strings.ABOUT)));
            this.mainMenu.add(new MenuItem(Strings.get(Strings.HIGH_SCORES)));
            this.mainMenu.add(new MenuItem(Strings.get(Strings.ITEMS)));
            this.mainMenu.add(new MenuItem(Strings.get(Strings.OPTIONS)));
            this.mainMenu.add(new MenuItem(Strings.get(Strings.EXIT)));
            // Restores the previous highlight by its label text, since the menu is rebuilt on
            // every title entry.
            this.mainMenu.setSelected(this.selectedOption);
            this.menu = new Menu(this.altTextRenderer, this.canvasWidth, this.canvasHeight, this.bombMenuImage);
            return;
        }
        // The info screen is drawn entirely by render from fields, so nothing is built here.
        if (newState == this.infoState) {
            return;
        }
        // The zone start builds the whole level: layout, tiles, board, player and clouds.
        if (newState == this.zoneStartState) {
            this.countdownX = (this.canvasWidth - this.countdownW) / 2;
            this.countdownY = (this.canvasHeight - this.countdownH) / 2;
            this.choiceLeft = true;
            this.camera = new Camera();
            // On a 176 by 208 canvas with zero margin and padding, the board area is x 0, y 14,
            // 176 wide and 208 - 15 - 14 = 179 high, and the HUD starts at y 193.
            this.boardTop = this.topBarH;
            this.boardArea = new Rect();
            this.boardArea.x = this.boardMargin;
            this.boardArea.w = this.canvasWidth - this.boardMargin * 2;
            this.boardArea.y = this.boardTop + this.boardPadding;
            this.boardArea.h = this.canvasHeight - this.bottomBarH - this.boardTop - this.boardPadding * 2;
            this.hudY = this.canvasHeight - this.bottomBarH;
            this.lastX = 0;
            this.lastY = 0;
            this.startCol = 0;
            this.startRow = 0;
            this.heroX = 0;
            this.heroY = 0;
            this.dying = false;
            this.respawn = false;
            this.pulseTile = TILE_5;
            this.pulseUp = true;
            this.resetPlayer = false;
            this.timeAccum = 0;
            this.pendingMoves = new Vector();
            this.processing = false;
            this.countdownActive = false;
            // loadLevel must run first: it sets boardCols, boardRows, the start cell and barMax,
            // all of which are used just below.
            this.tiles = this.loadLevel(this.level);
            // timeStep = barMax / timeMax turns elapsed seconds into clock units; see updateTimer.
            this.timeStep = MathUtil.divide(this.barMax, this.timeMax);
            this.timeBonus = this.timeMax;
            this.barWidth = this.barMax;
            this.board = new Board(this.tilesImage, this.bombsImage, this.spriteW, this.spriteH, this.tileW,
                    this.tileH, this.canvasWidth, this.canvasHeight, this.boardArea);
            this.board.load(this.tiles, this.boardCols, this.boardRows);
            // Pixel position of the player sprite standing on the start cell; see screenPosition.
            Point start = this.screenPosition(this.startCol, this.startRow, this.heroW, this.heroH);
            Image[] images = new Image[4];
            images[0] = this.manFrame1;
            images[1] = this.manFrame2;
            images[2] = this.manFrame3;
            images[3] = this.manFrame4;
            this.player = new Player(this.heroW, this.heroH, this, start.col, start.row, 2, images, this.bombsImage,
                    TileDraw.SHEET_COLS, this.tileW, this.tileH, this.manComplete);
            // The board follows the player by default; setCamera replaces the focus for the camera
            // states.
            this.board.focus = this.player;
            this.countdown = null;
            this.sprites = new Vector();
            // Eight background sprites using the cloud image, each with its own speed argument and
            // vertical position. render updates them before drawing the HUD and board, so they
            // appear behind the board.
            Enemy enemy1 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 40),
                    this.cloudImage, 0, this.enemyW, this.enemyH);
            enemy1.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(10));
            Enemy enemy2 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 80),
                    this.cloudImage, 0, this.enemyW, this.enemyH);
            enemy2.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(14));
            Enemy enemy3 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 140),
                    this.cloudImage, 0, this.enemyW, this.enemyH);
            enemy3.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(18));
            Enemy enemy4 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 120),
                    this.cloudImage, 1, this.enemyW, this.enemyH);
            enemy4.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(22));
            Enemy enemy5 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 100),
                    this.cloudImage, 1, this.enemyW, this.enemyH);
            enemy5.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(26));
            Enemy enemy6 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 80),
                    this.cloudImage, 1, this.enemyW, this.enemyH);
            enemy6.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(15));
            Enemy enemy7 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 100),
                    this.cloudImage, 0, this.enemyW, this.enemyH);
            enemy7.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(18));
            Enemy enemy8 = new Enemy(this.boardArea, this.board.offsetX, this.board.offsetY, MathUtil.toFixed(0, 120),
                    this.cloudImage, 1, this.enemyW, this.enemyH);
            enemy8.setPosition(MathUtil.toFixed(Hero.DIRECTION_SIGN[Hero.LEFT]), MathUtil.toFixed(20));
            this.sprites.addElement(enemy1);
            this.sprites.addElement(enemy2);
            this.sprites.addElement(enemy3);
            this.sprites.addElement(enemy4);
            this.sprites.addElement(enemy5);
            this.sprites.addElement(enemy6);
            this.sprites.addElement(enemy7);
            this.sprites.addElement(enemy8);
            this.collectGarbage();
        }
    }

    /**
     * return the x position that centers an object of the given width
     *
     * @param w width of the object
     * @return the centered x position
     */
    private int centerX(int w) {
        // For example, a 100-pixel-wide text on a 176-pixel canvas starts at x 38.
        return (this.canvasWidth - w) / 2;
    }

    public final void paint(Graphics g) {
        if (g != null) {
            // The clip starts fixed at 176 by 208; render sets it again wherever it draws the
            // board, menus or overlays.
            g.setClip(0, 0, 176, 208);
        }
        try {
            // An exception in render ends only that frame; the loop keeps running.
            this.render(g);
        } catch (Exception e) {
        }
    }

    /**
     * build the about dialog with the logo
     */
    private void openHelp() {
        this.helpScreen = new Dialog(this.canvasWidth, this.canvasHeight, this.canvasWidth, this.canvasHeight,
                this.altTextRenderer, this.textRenderer, null, this.menuArrowsImage, false, false);
        this.helpScreen.mode = 0;
        this.helpScreen.centered = true;
        this.helpScreen.addLine(Strings.get(Strings.ABOUT_TEXT_1), Align.CENTER, Align.NORMAL);
        this.helpScreen.addLine(" ", Align.CENTER, Align.NORMAL);
        this.helpScreen.addImage(this.logoImage, Align.CENTER);
        this.helpScreen.addLine(" ", Align.CENTER, Align.NORMAL);
        this.helpScreen.addLine(Strings.get(Strings.ABOUT_TEXT_2), Align.CENTER, Align.NORMAL);
        this.currentDialog = this.helpScreen;
    }

    /**
     * build a dialog describing every item in the game
     */
    private void buildItemsScreen() {
        // setProgress(6) matches the six loadStep calls in this method; endFrame then hides the
        // loading screen.
        this.setProgress(6);
        this.loadStep();
        this.itemsScreen = new Dialog(this.canvasWidth, this.canvasHeight, this.canvasWidth, this.canvasHeight,
                this.altTextRenderer, this.textRenderer, null, this.menuArrowsImage, false, false);
        this.itemsScreen.centered = true;
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS), Align.CENTER, Align.TITLE);
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_1), Align.CENTER, Align.NORMAL);
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_2), Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_3), Align.LEFT, Align.NORMAL);
        this.loadStep();
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_4), Align.LEFT, Align.NORMAL);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_5), Align.LEFT, Align.NORMAL);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_6), Align.LEFT, Align.NORMAL);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_7), Align.LEFT, Align.NORMAL);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_INTRO_8), Align.LEFT, Align.NORMAL);
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_SECTION_1), Align.CENTER, Align.TITLE);
        this.itemsScreen.addLine(" ", Align.LEFT, Align.TITLE);
        this.loadStep();
        this.buildItemDescription(this.itemsScreen, TILE_1);
        this.buildItemDescription(this.itemsScreen, TILE_3);
        this.buildItemDescription(this.itemsScreen, TILE_4);
        this.buildItemDescription(this.itemsScreen, TILE_2);
        this.itemsScreen.addLine(Strings.get(Strings.ITEMS_SECTION_2), Align.CENTER, Align.TITLE);
        this.buildItemDescription(this.itemsScreen, TILE_5);
        this.loadStep();
        this.buildItemDescription(this.itemsScreen, TILE_6);
        this.buildItemDescription(this.itemsScreen, TILE_7);
        this.buildItemDescription(this.itemsScreen, TILE_53);
        this.buildItemDescription(this.itemsScreen, TILE_54);
        this.buildItemDescription(this.itemsScreen, TILE_55);
        this.loadStep();
        this.buildItemDescription(this.itemsScreen, TILE_71);
        this.buildItemDescription(this.itemsScreen, TILE_72);
        this.buildItemDescription(this.itemsScreen, TILE_73);
        this.buildItemDescription(this.itemsScreen, TILE_74);
        this.buildItemDescription(this.itemsScreen, TILE_75);
        this.loadStep();
        this.currentDialog = this.itemsScreen;
        this.endFrame();
    }

    /**
     * draw a single tile into a new image
     *
     * @param item tile code
     * @return icon image
     */
    private Image makeIcon(int item) {
        // Draws a tile into a new offscreen image the size of one cell, so a dialog can show it as
        // a picture.
        Image icon = Image.createImage(this.tileW, this.tileH);
        Graphics g = icon.getGraphics();
        TileDraw.drawTile(this.tilesImage, this.bombsImage, this.tileH, this.tileW, this.tileH, TileDraw.SHEET_COLS,
                TileDraw.SHEET_ROWS, item, 0, 0, g, false);
        return icon;
    }

    /**
     * render the current screen
     *
     * @param g canvas sized graphics to draw to
     */
    private void render(Graphics g) {
        // The order of the checks is the priority: splash, then loading, pause, score entry, a
        // visible dialog, the game-over hand-off, then the screen for state.
        if (g == null) {
            return;
        }
        if (this.showingSplash) {
            if (this.splashFrame != null) {
                int x = (this.canvasWidth - this.splashFrame.getWidth()) / 2;
                int y = (this.canvasHeight - this.splashFrame.getHeight()) / 2;
                g.setColor(this.splashBg);
                g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                g.drawImage(this.splashFrame, x, y, 20);
            }
            return;
        }
        if (this.loading) {
            g.setColor(0);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            String text = Strings.get(Strings.LOADING);
            g.setColor(4528141);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(12264963);
            g.drawRect(frameInset, frameInset, this.canvasWidth - 2 * frameInset - 1,
                    this.canvasHeight - 2 * frameInset - 1);
            g.setColor(8070153);
            g.drawRect(frameInset + 1, frameInset + 1, this.canvasWidth - 2 * frameInset - 3,
                    this.canvasHeight - 2 * frameInset - 3);
            g.setColor(0);
            g.fillRect(frameInset + 2, frameInset + 2, this.canvasWidth - 2 * frameInset - 4,
                    this.canvasHeight - 2 * frameInset - 4);
            Gfx.drawSprite(this.cornerImage, 0, 4, 7, 7, g, frameInset, frameInset);
            Gfx.drawSprite(this.cornerImage, 1, 4, 7, 7, g, this.canvasWidth - frameInset - 7, frameInset);
            Gfx.drawSprite(this.cornerImage, 2, 4, 7, 7, g, this.canvasWidth - frameInset - 7,
                    this.canvasHeight - frameInset - 7);
            Gfx.drawSprite(this.cornerImage, 3, 4, 7, 7, g, frameInset, this.canvasHeight - frameInset - 7);
            g.drawImage(this.towerImage, 0, this.canvasHeight - this.towerImage.getHeight(), 20);
            int w = this.textRenderer.width(text);
            int h = this.textRenderer.height();
            int y = (this.canvasHeight - h - barHeight - 5) / 2;
            int x = this.centerX(w);
            int barW = this.canvasWidth / 2;
            int barX = (this.canvasWidth - barW) / 2;
            int barY = y + h + 5;
            // filled starts at 3 as the stub for an unknown total. With barW 88, loadTotal 19 and
            // loadDone 14, it is 88 / 19 * 14 = 4 * 14 = 56.
            int filled = 3;
            if (loadTotal > 0) {
                if (loadTotal > loadDone) {
                    filled = barW / loadTotal * loadDone;
                } else {
                    filled = barW;
                }
            }
            g.setColor(9075619);
            g.fillRect(barX, barY, filled, barHeight - 1);
            g.setColor(7168637);
            g.fillRect(barX, barY + barHeight / 2, filled, barHeight / 2 - 1);
            g.setColor(6776679);
            g.drawRect(barX, barY, barW, barHeight - 1);
            this.textRenderer.draw(g, x, y, text);
            if (this.showMemory) {
                g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
                g.setColor(16777215);
                g.fillRect(0, 0, 100, 15);
                g.setColor(16711680);
                g.drawString(" Freemem:" + Runtime.getRuntime().freeMemory(), 0, 0, 20);
            }
            if (this.showDebug) {
                g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
                g.setColor(16777215);
                g.fillRect(0, 0, 200, 15);
                g.setColor(16711680);
                g.drawString(this.debugText, 0, 0, 20);
            }
            return;
        }
        // The pause screen is built on its first frame, so any path that sets state to pauseState
        // gets one.
        if (state == pauseState) {
            g.setColor(0);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            if (this.pauseScreen == null) {
                this.pauseScreen = new PauseScreen(this.textRenderer, this.canvasWidth, this.canvasHeight,
                        this.bombMenuImage);
            }
            this.pauseScreen.render(g, this.tick);
            return;
        }
        // While an entry object exists, nothing else is drawn, even after it is done;
        // finishHighScoreEntry clears it.
        if (this.highScoreEntry != null) {
            if (!this.highScoreEntry.done) {
                this.highScoreEntry.render(g, this.tick);
            }
            return;
        }
        // needsReset makes the first frame after the dialog closes reset the timers.
        // tutorialPending tells the story state that a dialog was just shown.
        if (this.currentDialog != null) {
            if (this.currentDialog.visible) {
                g.setColor(0);
                g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                this.currentDialog.render(g, this.tick);
                this.needsReset = true;
                this.drawOverlayImages(g);
                if (this.showMemory) {
                    g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 100, 15);
                    g.setColor(16711680);
                    g.drawString(" Freemem:" + Runtime.getRuntime().freeMemory(), 0, 0, 20);
                }
                this.tutorialPending = true;
                return;
            }
            this.tutorialPending = false;
        }
        // The game over state has no screen of its own; the first render after it runs
        // endGame.
        if (state == this.gameOverState) {
            this.endGame();
            return;
        }
        if (this.pendingDialog > -1) {
            this.pendingDialog = -1;
        }
        // The frame after a dialog only resets timers and draws nothing under it, so time spent
        // reading is not charged to the clock.
        if (this.needsReset) {
            this.needsReset = false;
            this.resetTimers();
        } else if (state == this.titleState) {
            // The second title frame sets frameDefault to half its length, and to 15 when that is
            // over 25: a 40 ms frame gives 20, and 60 ms gives 30, so 15. This happens once per
            // run.
            if (!this.titleFirstFrame) {
                if (this.resetFrameTime) {
                    this.frameDefault = (int) this.elapsed;
                    this.frameDefault /= 2;
                    if (this.frameDefault > 25) {
                        this.frameDefault = 15;
                    }
                    this.resetFrameTime = false;
                }
            } else {
                this.titleFirstFrame = false;
            }
            g.setColor(0);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            // The title picture and the menu are centered together as one block; the block is
            // moved down to 0 when taller than the canvas.
            int w = this.titleImage.getWidth();
            int h = this.titleImage.getHeight() + this.mainMenu.height;
            int x = (this.canvasWidth - w) / 2;
            int y = (this.canvasHeight - h) / 2;
            if (y < 0) {
                y = 0;
            }
            g.drawImage(this.titleImage, x, y, 20);
            g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            this.mainMenu.render(g, this.tick);
        } else if (state == this.optionsState) {
            g.setColor(0);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            this.menu.render(g, this.tick);
        } else {
            if (state == this.infoState) {
                g.setColor(0);
                g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                // Four centered lines with 2 pixels between them: world, level, score and lives.
                int lineHeight = this.textRenderer.height();
                int blockHeight = lineHeight * 4 + 6;
                int wWorld = this.textRenderer.width(Strings.get(Strings.WORLD_LABEL) + ": " + this.world);
                int wLevel = this.textRenderer.width(Strings.get(Strings.LEVEL_LABEL) + ": " + this.level);
                int wScore = this.textRenderer.width(Strings.get(Strings.SCORE_LABEL) + ": " + this.score);
                int wLives = this.textRenderer.width(Strings.get(Strings.LIVES_LABEL) + ": " + this.livesLeft);
                g.setColor(4528141);
                g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                g.setColor(12264963);
                g.drawRect(frameInset, frameInset, this.canvasWidth - 2 * frameInset - 1,
                        this.canvasHeight - 2 * frameInset - 1);
                g.setColor(8070153);
                g.drawRect(frameInset + 1, frameInset + 1, this.canvasWidth - 2 * frameInset - 3,
                        this.canvasHeight - 2 * frameInset - 3);
                g.setColor(0);
                g.fillRect(frameInset + 2, frameInset + 2, this.canvasWidth - 2 * frameInset - 4,
                        this.canvasHeight - 2 * frameInset - 4);
                Gfx.drawSprite(this.cornerImage, 0, 4, 7, 7, g, frameInset, frameInset);
                Gfx.drawSprite(this.cornerImage, 1, 4, 7, 7, g, this.canvasWidth - frameInset - 7, frameInset);
                Gfx.drawSprite(this.cornerImage, 2, 4, 7, 7, g, this.canvasWidth - frameInset - 7,
                        this.canvasHeight - frameInset - 7);
                Gfx.drawSprite(this.cornerImage, 3, 4, 7, 7, g, frameInset, this.canvasHeight - frameInset - 7);
                g.drawImage(this.towerImage, 0, this.canvasHeight - this.towerImage.getHeight(), 20);
                int y = (this.canvasHeight - blockHeight) / 2;
                // Each full line is drawn in shadow style, then its label alone in main style on
                // top, so only the number keeps the shadow look.
                this.textRenderer.render(g, this.centerX(wWorld), y,
                        Strings.get(Strings.WORLD_LABEL) + ": " + this.world, TextRenderer.STYLE_SHADOW);
                this.textRenderer.render(g, this.centerX(wLevel), y + lineHeight + 2,
                        Strings.get(Strings.LEVEL_LABEL) + ": " + this.level, TextRenderer.STYLE_SHADOW);
                this.textRenderer.render(g, this.centerX(wScore), y + lineHeight * 2 + 4,
                        Strings.get(Strings.SCORE_LABEL) + ": " + this.score, TextRenderer.STYLE_SHADOW);
                this.textRenderer.render(g, this.centerX(wLives), y + lineHeight * 3 + 6,
                        Strings.get(Strings.LIVES_LABEL) + ": " + this.livesLeft, TextRenderer.STYLE_SHADOW);
                this.textRenderer.render(g, this.centerX(wWorld), y, Strings.get(Strings.WORLD_LABEL) + ": ",
                        TextRenderer.STYLE_MAIN);
                this.textRenderer.render(g, this.centerX(wLevel), y + lineHeight + 2,
                        Strings.get(Strings.LEVEL_LABEL) + ": ", TextRenderer.STYLE_MAIN);
                this.textRenderer.render(g, this.centerX(wScore), y + lineHeight * 2 + 4,
                        Strings.get(Strings.SCORE_LABEL) + ": ", TextRenderer.STYLE_MAIN);
                this.textRenderer.render(g, this.centerX(wLives), y + lineHeight * 3 + 6,
                        Strings.get(Strings.LIVES_LABEL) + ": ", TextRenderer.STYLE_MAIN);
                // After idleLimit the screen moves on to the zone start with the loading screen;
                // any key does the same through handleKey.
                if (this.idleEnabled) {
                    this.idleTimeout(this.tick);
                }
                return;
            }
            // Reached only once the zone-complete dialog is gone, since a visible dialog returns
            // earlier.
            if (state == this.zoneCompleteState) {
                this.setState(this.infoState);
            } else {
                // Shows the queued story screens one by one. Each render with tutorialPending
                // builds the next one from pendingEvents and removes it once it is visible. When
                // the queue is empty, the info screen follows.
                if (state == this.storyState) {
                    if (!this.tutorialPending) {
                        return;
                    }
                    this.tutorialPending = false;
                    g.setColor(0);
                    g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                    if (this.pendingEvents != null) {
                        if (this.pendingEvents.size() > 0) {
                            this.buildStoryScreen(((Integer) this.pendingEvents.elementAt(0)).intValue());
                            if (this.currentDialog != null) {
                                if (this.currentDialog.visible) {
                                    g.setColor(0);
                                    g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                                    this.currentDialog.render(g, this.tick);
                                    this.needsReset = true;
                                    this.drawOverlayImages(g);
                                    this.tutorialPending = true;
                                    this.pendingEvents.removeElementAt(0);
                                    return;
                                }
                                this.tutorialPending = false;
                            }
                            this.tutorialPending = false;
                            return;
                        }
                        this.setState(this.infoState);
                        return;
                    }
                    g.setColor(16777215);
                    g.drawString("tutorialvector is null", 0, 50, 20);
                    return;
                }
                g.setColor(0);
                g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                if (this.showDebug) {
                    g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 200, 15);
                    g.setColor(16711680);
                    g.drawString(this.debugText, 0, 0, 20);
                }
                // At night the board area is black with the moon near its top-right corner; by day
                // it is filled with a flat color.
                if (this.theme == this.nightTheme) {
                    g.setColor(0);
                    g.fillRect(this.boardArea.x, this.boardArea.y, this.boardArea.w, this.boardArea.h);
                    if (this.moonImage != null) {
                        g.drawImage(this.moonImage, this.boardArea.x + this.boardArea.w - this.moonImage.getWidth() - 15,
                                this.boardArea.y + 10, 20);
                    }
                } else if (this.theme == this.dayTheme) {
                    g.setColor(8105471);
                    g.fillRect(this.boardArea.x, this.boardArea.y, this.boardArea.w, this.boardArea.h);
                }
                // The clouds are drawn first, so the HUD and board cover them.
                for (int i = 0; i < this.sprites.size(); i++) {
                    ((Enemy) this.sprites.elementAt(i)).update(this.tick, g);
                }
                // A queued tip interrupts play. It is removed before its dialog is built, so it
                // shows only once, and each tip adds 10 to bonusTotal.
                if (this.pendingEvents.size() > 0) {
                    Integer event = (Integer) this.pendingEvents.elementAt(0);
                    this.pendingEvents.removeElementAt(0);
                    this.bonusTotal += 10;
                    this.buildTutorial(event.intValue());
                    if (this.currentDialog != null && this.currentDialog.visible) {
                        g.setColor(0);
                        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                        this.currentDialog.render(g, this.tick);
                        this.needsReset = true;
                        this.drawOverlayImages(g);
                        return;
                    }
                    this.drawOverlayImages(g);
                    return;
                }
                // The camera moves only in the zone start and camera states; during play the board
                // focus is the player.
                if (state == this.zoneStartState || state == this.cameraState) {
                    this.camera.update(this.tick);
                }
                // The bottom HUD is a dark line, a lighter line, a body and a bottom line, in day
                // or night colors.
                g.setColor(0);
                g.fillRect(0, this.hudY, this.canvasWidth, 1);
                if (this.theme == this.dayTheme) {
                    g.setColor(6709061);
                    g.fillRect(0, this.hudY + 1, this.canvasWidth, 1);
                    g.setColor(4998434);
                    g.fillRect(0, this.hudY + 2, this.canvasWidth, this.bottomBarH - 3);
                    g.setColor(4271375);
                    g.fillRect(0, this.canvasHeight - 1, this.canvasWidth, 1);
                } else {
                    g.setColor(4737096);
                    g.fillRect(0, this.hudY + 1, this.canvasWidth, 1);
                    g.setColor(3158064);
                    g.fillRect(0, this.hudY + 2, this.canvasWidth, this.bottomBarH - 3);
                    g.setColor(2565927);
                    g.fillRect(0, this.canvasHeight - 1, this.canvasWidth, 1);
                }
                int heartY = this.hudY + 2;
                int heartX = 2;
                // Draws one heart fewer than livesLeft; with three lives, two hearts show.
                for (int i = 0; this.heartImage != null && i < this.livesLeft - 1; i++) {
                    g.drawImage(this.heartImage, heartX, heartY, 20);
                    heartX += this.heartImage.getWidth() + 2;
                }
                // The arrow picture is centered vertically in the HUD, 1 pixel lower, at its right
                // edge.
                int arrowY = this.hudY + (this.bottomBarH - this.bendyArrowImage.getHeight()) / 2 + 1;
                g.drawImage(this.bendyArrowImage, this.canvasWidth - this.bendyArrowImage.getWidth() - 2, arrowY, 20);
                this.drawHud(g);
                // The clock does not run during the zone start, so time counts only once play
                // begins.
                if (state != this.zoneStartState) {
                    if (!this.timerPaused) {
                        this.updateTimer(this.tick);
                    }
                    // remaining is the live part of the bar in pixels, timeBonus / timeMax *
                    // clockX. With clockX 160 and half the time left, it is 80, and a black fill
                    // 80 wide from x 95 covers the used part.
                    int remaining = MathUtil.toWhole(
                            MathUtil.multiply(MathUtil.divide(this.timeBonus, this.timeMax), this.clockX));
                    int barStart = remaining - 1;
                    if (this.clockImage != null) {
                        barStart += this.clockImage.getWidth();
                    }
                    int barEnd = MathUtil.toWhole(this.clockX);
                    int gap = barEnd - remaining;
                    // Below a third of the bar (53 pixels when clockX is 160), the bar blinks.
                    if (remaining < barEnd / 3) {
                        this.blinkTick(this.tick);
                    }
                    // Time is up: the whole board starts burning once, guarded by dying and
                    // respawn.
                    if (remaining <= 0 && !this.dying && !this.respawn) {
                        this.burnBoard();
                    }
                    g.setColor(0);
                    if (!this.blinkOn) {
                        g.fillRect(barStart, 2, gap, this.topBarH - 4);
                        if (remaining > 0) {
                            g.setColor(9704451);
                            g.fillRect(barStart - 1, 3, 1, this.topBarH - 7);
                        }
                    } else {
                        g.setColor(0);
                        // From the clock's right edge less one, 0 less one without the clock image.
                        g.fillRect(barStart - remaining, 2, barEnd, this.topBarH - 4);
                    }
                }
                // The board, flame and player are clipped to the board area, so shaking and
                // scrolling never draw over the HUD.
                g.setClip(this.boardArea.x, this.boardArea.y, this.boardArea.w, this.boardArea.h);
                this.player.update(this.tick);
                this.board.update(this.tick);
                this.board.render(g);
                if (this.countdownActive && this.selector != null) {
                    this.selector.update(this.tick);
                    this.selector.render(g, this.board.getOffsetX(), this.board.getOffsetY());
                }
                this.player.render(g, this.board.getOffsetX(), this.board.getOffsetY());
                g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
                if (this.showFps) {
                    this.updateFps(this.tick);
                    this.drawFps(g);
                }
                // The spawn pulse stops while a countdown runs, while explosions are processed and
                // while the player is trapped.
                if (!this.countdownActive && !this.processing && !this.player.trapped) {
                    this.updatePulse(this.tick);
                }
                // Queued explosions and burn stages advance only while something is exploding, the
                // cell left behind is burning, or the board-wide burn runs.
                if (this.processing || this.slipping || this.dying) {
                    this.updateHazards(this.tick);
                    this.processPending(this.tick);
                }
                // Turns the end of a burn into a fall, once.
                if (this.respawn) {
                    this.resetPlayer = true;
                    this.player.fall();
                    this.respawn = false;
                }
                if (this.player.atEnd) {
                    this.nextLife();
                }
                // the board is cleared once nothing blocking is left and the player stands on solid ground
                if (!this.isSlide(this.heroX, this.heroY) && !this.player.atEnd
                        && this.tiles[this.heroY][this.heroX] != TILE_0 && !this.processing
                        && !this.hasBlockingTile() && !this.player.isBusy() && !this.dying) {
                    // The first frame of a cleared level freezes the clock, locks input and starts
                    // the player's wait. Each later frame shows the cleared message until bombWait
                    // has passed, then advances the level.
                    if (!this.countingDown) {
                        this.countingDown = true;
                        this.player.beginWait();
                        this.waitTimer = 0;
                        this.timerPaused = true;
                        this.inputLocked = true;
                    } else {
                        this.inputLocked = true;
                        this.waitTimer = MathUtil.add(this.waitTimer, this.tick);
                        int textW = this.textRenderer.width(Strings.get(Strings.LEVEL_CLEARED));
                        int textH = this.textRenderer.height();
                        boolean shrink = false;
                        // Falls back to the small font when the message is wider than the canvas.
                        if (textW > this.canvasWidth) {
                            textW = this.altTextRenderer.width(Strings.get(Strings.LEVEL_CLEARED));
                            textH = this.altTextRenderer.height();
                            shrink = true;
                        }
                        int textX = (this.canvasWidth - textW) / 2;
                        int textY = (this.canvasHeight - textH) / 2;
                        g.setColor(16777215);
                        if (shrink) {
                            this.altTextRenderer.drawText(g, textX, textY, Strings.get(Strings.LEVEL_CLEARED), false);
                        } else {
                            this.textRenderer.drawText(g, textX, textY, Strings.get(Strings.LEVEL_CLEARED), false);
                        }
                        if (MathUtil.reached(this.waitTimer, this.bombWait)) {
                            this.waitTimer = 0;
                            this.timerPaused = false;
                            this.advanceLevel();
                            return;
                        }
                    }
                }
                // Once the player stands still, with nothing exploding or counting down, it is
                // unlocked, and a slide continues in lastDirection.
                if (this.player.standing && !this.processing && !this.countdownActive) {
                    this.player.unlock();
                    this.player.clearTrail();
                    if (this.isSlide(this.heroX, this.heroY)) {
                        this.move(this.lastDirection, true);
                    }
                }
                // When the countdown animation stops, drawCountdown calls finishMove, which
                // explodes the selected bomb.
                if (this.countdownActive) {
                    this.drawCountdown(this.tick, g);
                }
                if (state == this.zoneStartState) {
                    int textW = this.textRenderer.width(Strings.get(Strings.ZONE_START_PROMPT));
                    int textH = this.textRenderer.height();
                    int textX = (this.canvasWidth - textW) / 2;
                    int textY = (this.canvasHeight - textH) / 2;
                    g.setColor(16777215);
                    this.textRenderer.drawText(g, textX, textY, Strings.get(Strings.ZONE_START_PROMPT), false);
                }
                // In camera mode the four corner marks blink at cursorPeriod.
                if (state == this.cameraState) {
                    this.blinkCursor(this.tick);
                    if (this.cursorVisible) {
                        Gfx.drawSprite(this.cameraCornersImage, 0, 4, this.camCornerW, this.camCornerH, g,
                                this.boardArea.x + this.camCornerInset, this.boardArea.y + this.camCornerInset);
                        Gfx.drawSprite(this.cameraCornersImage, 1, 4, this.camCornerW, this.camCornerH, g,
                                this.boardArea.x + this.boardArea.w - this.camCornerW - this.camCornerInset,
                                this.boardArea.y + this.camCornerInset);
                        Gfx.drawSprite(this.cameraCornersImage, 2, 4, this.camCornerW, this.camCornerH, g,
                                this.boardArea.x + this.camCornerInset,
                                this.boardArea.y + this.boardArea.h - this.camCornerH - this.camCornerInset);
                        Gfx.drawSprite(this.cameraCornersImage, 3, 4, this.camCornerW, this.camCornerH, g,
                                this.boardArea.x + this.boardArea.w - this.camCornerW - this.camCornerInset,
                                this.boardArea.y + this.boardArea.h - this.camCornerH - this.camCornerInset);
                    }
                }
                // The two choice frames sit side by side with 5 pixels between them, centered; the
                // highlighted side uses frames 0 and 3, the other side 1 and 2.
                if (state == this.placeState) {
                    int totalW = this.choiceW * 2 + 5;
                    int choiceX = (this.canvasWidth - totalW) / 2;
                    int x2 = choiceX + this.choiceW + 5;
                    int y = (this.canvasHeight - this.choiceH) / 2;
                    this.chooseRectA.x = choiceX;
                    this.chooseRectA.y = y;
                    this.chooseRectA.w = this.choiceW;
                    this.chooseRectA.h = this.choiceH;
                    this.chooseRectB.x = x2;
                    this.chooseRectB.y = y;
                    this.chooseRectB.w = this.choiceW;
                    this.chooseRectB.h = this.choiceH;
                    if (this.choiceLeft) {
                        Gfx.drawSprite(this.choiceImage, 0, 4, this.choiceW, this.choiceH, g, choiceX, y);
                        Gfx.drawSprite(this.choiceImage, 3, 4, this.choiceW, this.choiceH, g, x2, y);
                    } else {
                        Gfx.drawSprite(this.choiceImage, 1, 4, this.choiceW, this.choiceH, g, choiceX, y);
                        Gfx.drawSprite(this.choiceImage, 2, 4, this.choiceW, this.choiceH, g, x2, y);
                    }
                }
            }
        }
        if (this.showMemory) {
            g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(16777215);
            g.fillRect(0, 0, 100, 15);
            g.setColor(16711680);
            g.drawString(" Freemem:" + Runtime.getRuntime().freeMemory(), 0, 0, 20);
        }
        if (this.showDebug) {
            g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(16777215);
            g.fillRect(0, 0, 200, 15);
            g.setColor(16711680);
            g.drawString(this.debugText, 0, 0, 20);
        }
    }

    /**
     * create the zone complete dialog
     */
    private void buildZoneComplete() {
        // The picture sits at the top of the screen and the text dialog below it: y = picture
        // height + dialogGap, height = canvas height - picture height - dialogGap.
        int imgH = this.zoneCompleteImage.getHeight();
        int imgW = this.zoneCompleteImage.getWidth();
        Dialog dialog = new Dialog(false, false, 0, imgH + this.dialogGap, this.canvasWidth, this.canvasHeight,
                this.canvasWidth, this.canvasHeight - imgH - this.dialogGap, this.altTextRenderer, this.textRenderer,
                null, this.menuArrowsImage, false, false);
        dialog.addLine(Strings.get(Strings.ZONE_COMPLETE_TITLE), Align.CENTER, Align.TITLE);
        dialog.addLine(Strings.get(Strings.ZONE_COMPLETE_TEXT), Align.CENTER, Align.NORMAL);
        dialog.addLine(Strings.get(Strings.ZONE_COMPLETE_WORLD) + " " + this.world, Align.CENTER, Align.NORMAL);
        dialog.addImage(this.zoneCompleteImage, (this.canvasWidth - imgW) / 2, this.dialogGap);
        dialog.mode = 0;
        dialog.centered = true;
        this.currentDialog = dialog;
    }

    /**
     * draw the status bar with the clock at the top of the screen
     *
     * @param g graphics object to draw with
     */
    private void drawHud(Graphics g) {
        // The bar runs from the clock picture's right edge to the canvas edge. The left half is a
        // gradient from Gfx.drawBar and the right half a flat fill, and render later blacks out
        // the used part.
        int width = this.canvasWidth;
        int barH = this.topBarH;
        int left = 0;
        if (this.clockImage != null) {
            left = this.clockImage.getWidth();
        }
        int w = width - left;
        int half = w / 2;
        int rest = w - half;
        if (this.clockImage != null) {
            g.drawImage(this.clockImage, 0, 0, 20);
        }
        g.setColor(2894355);
        g.fillRect(left, 0, w, 1);
        g.setColor(5597518);
        g.fillRect(left, 1, w, 1);
        g.setColor(9506306);
        g.fillRect(left, 2, w, 1);
        g.setColor(12930057);
        g.fillRect(left, 3, w, 1);
        Gfx.drawBar(g, 186, 44, 16, 247, 188, 9, left, 4, half, barH - 8, Gfx.barColors);
        g.setColor(247, 188, 9);
        g.fillRect(left + half, 4, rest, barH - 8);
        g.setColor(6031877);
        g.fillRect(left, barH - 4, w, 1);
        g.setColor(131586);
        g.fillRect(left, barH - 3, w, 1);
        g.setColor(9405300);
        g.fillRect(left, barH - 2, w, 1);
        g.setColor(3811346);
        g.fillRect(left, barH - 1, w, 1);
        g.setColor(9704451);
        g.fillRect(left + w - 2, 3, 1, barH - 7);
        g.setColor(3877139);
        g.fillRect(left + w - 1, 0, 1, barH);
        g.setColor(7104843);
        g.fillRect(left + w - 1, 2, 1, barH - 4);
    }

    /**
     * draw the tips picture and the corners of the current dialog
     *
     * @param g graphics object to draw with
     */
    private void drawOverlayImages(Graphics g) {
        // A missing tips picture or corner picture is skipped; any exception drops only these
        // overlays.
        try {
            if (this.tipsImage != null) {
                g.drawImage(this.tipsImage, this.canvasWidth - this.tipsImage.getWidth(),
                        this.canvasHeight - this.tipsImage.getHeight(), 20);
            }
            if (this.blackCornersImage != null) {
                // Corner frames 0 and 1 go at the bottom-left and bottom-right of the dialog, and
                // 2 and 3 at its top corners.
                int cornerW = this.blackCornersImage.getWidth() / 4;
                int cornerH = this.blackCornersImage.getHeight();
                int x = this.currentDialog.x;
                int y = this.currentDialog.y;
                int w = this.currentDialog.w;
                int h = this.currentDialog.h;
                Gfx.drawSprite(this.blackCornersImage, 0, 4, cornerW, cornerH, g, x,
                        y + h - this.blackCornersImage.getHeight() - 1);
                Gfx.drawSprite(this.blackCornersImage, 1, 4, cornerW, cornerH, g, x + w - cornerW - 1,
                        y + h - this.blackCornersImage.getHeight() - 1);
                Gfx.drawSprite(this.blackCornersImage, 2, 4, cornerW, cornerH, g, x, y);
                Gfx.drawSprite(this.blackCornersImage, 3, 4, cornerW, cornerH, g, x + w - cornerW - 1, y);
            }
        } catch (Exception e) {
        }
    }

    /**
     * build the dialog shown after the last level
     */
    private void buildGameOver() {
        // Uses the zone-complete picture, which changeState loads for the game-over state, with
        // the same layout as buildZoneComplete.
        int imgH = this.zoneCompleteImage.getHeight();
        int imgW = this.zoneCompleteImage.getWidth();
        Dialog dialog = new Dialog(false, false, 0, imgH + this.dialogGap, this.canvasWidth, this.canvasHeight,
                this.canvasWidth, this.canvasHeight - imgH - this.dialogGap, this.altTextRenderer, this.textRenderer,
                null, this.menuArrowsImage, false, false);
        dialog.addLine(Strings.get(Strings.GAME_COMPLETE_TITLE), Align.CENTER, Align.TITLE);
        dialog.addLine(Strings.get(Strings.GAME_COMPLETE_TEXT_1), Align.CENTER, Align.NORMAL);
        dialog.addLine(" ", Align.CENTER, Align.NORMAL);
        dialog.addLine(Strings.get(Strings.GAME_COMPLETE_TEXT_2), Align.CENTER, Align.NORMAL);
        dialog.addLine(" ", Align.CENTER, Align.NORMAL);
        dialog.addLine(Strings.get(Strings.GAME_COMPLETE_TEXT_3), Align.CENTER, Align.NORMAL);
        dialog.addImage(this.zoneCompleteImage, (this.canvasWidth - imgW) / 2, this.dialogGap);
        dialog.mode = 0;
        dialog.centered = true;
        this.currentDialog = dialog;
    }

    /**
     * build one of the two story screens
     *
     * @param phase MSG_13 or MSG_14
     */
    private void buildStoryScreen(int phase) {
        // The old dialog is disposed first, so only one story dialog holds resources. MSG_13 has
        // text under its picture; MSG_14 starts with its picture.
        if (this.currentDialog != null) {
            this.currentDialog.dispose();
        }
        this.collectGarbage();
        if (phase == MSG_13) {
            int imgH = this.story1Image.getHeight();
            int imgW = this.story1Image.getWidth();
            Dialog dialog = new Dialog(false, false, 0, imgH + this.dialogGap, this.canvasWidth, this.canvasHeight,
                    this.canvasWidth, this.canvasHeight - imgH - this.dialogGap, this.altTextRenderer,
                    this.textRenderer, null, this.menuArrowsImage, false, false);
            dialog.addLine(" ", Align.CENTER, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.STORY_1_TITLE), Align.CENTER, Align.TITLE);
            dialog.addLine(Strings.get(Strings.STORY_1_TEXT), Align.CENTER, Align.NORMAL);
            dialog.addLine(" ", Align.CENTER, Align.NORMAL);
            dialog.addImage(this.story1Image, (this.canvasWidth - imgW) / 2, this.dialogGap);
            dialog.centered = true;
            this.currentDialog = dialog;
            return;
        }
        if (phase == MSG_14) {
            int imgH = this.story2Image.getHeight();
            int imgW = this.story2Image.getWidth();
            Dialog dialog = new Dialog(false, false, 0, imgH + this.dialogGap, this.canvasWidth, this.canvasHeight,
                    this.canvasWidth, this.canvasHeight - imgH - this.dialogGap, this.altTextRenderer,
                    this.textRenderer, null, this.menuArrowsImage, false, false);
            dialog.addImage(this.story2Image, (this.canvasWidth - imgW) / 2, this.dialogGap);
            dialog.addLine(" ", Align.CENTER, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.STORY_2_TITLE), Align.CENTER, Align.TITLE);
            dialog.addLine(Strings.get(Strings.STORY_2_TEXT_1), Align.CENTER, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.STORY_2_TEXT_2), Align.CENTER, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.STORY_2_FOOTER), Align.CENTER, Align.TITLE);
            dialog.addLine(" ", Align.CENTER, Align.NORMAL);
            dialog.centered = true;
            this.currentDialog = dialog;
        }
    }

    /**
     * build the tip shown the first time an item appears on a level
     *
     * @param type the item's message code
     */
    private void buildTutorial(int type) {
        // The dialog is centered at dialogW by dialogH. When there is a tips picture, its height
        // is cut to end above the picture plus the arrow height and 1.
        if (this.currentDialog != null) {
            this.currentDialog.dispose();
        }
        this.collectGarbage();
        int dh = this.dialogH;
        int x = (this.canvasWidth - this.dialogW) / 2;
        int y = (this.canvasHeight - this.dialogH) / 2;
        if (this.tipsImage != null) {
            // On a 208-high canvas with dialogH 186, y is 11; a 60-pixel tips picture and 10-pixel
            // arrows give 208 - 11 - 60 + 10 + 1 = 148.
            dh = this.canvasHeight - y - this.tipsImage.getHeight() + this.menuArrowsImage.getHeight() + 1;
        }
        Dialog dialog = new Dialog(false, false, x, y, this.canvasWidth, this.canvasHeight, this.dialogW, dh,
                this.altTextRenderer, this.textRenderer, null, this.menuArrowsImage, false, false);
        dialog.setFrame(59, 9, 10, 128, 91, 12, Gfx.panelStyle);
        dialog.centered = true;
        // Codes 18 to 20, the level tutorials, get the hint header; item tips get the tip header.
        if (type != MSG_18 && type != MSG_19 && type != MSG_20) {
            dialog.addLine(" ", Align.LEFT, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.TIP_HEADER), Align.CENTER, Align.NORMAL);
        } else {
            dialog.addLine(" ", Align.LEFT, Align.NORMAL);
            dialog.addLine(Strings.get(Strings.HINT_HEADER), Align.CENTER, Align.NORMAL);
        }
        // Each type matches at most one branch across the two chains, so only one description is
        // added.
        if (type == MSG_0) {
            this.buildItemDescription(dialog, TILE_5);
        } else if (type == MSG_1) {
            this.buildItemDescription(dialog, TILE_6);
        } else if (type == MSG_2) {
            this.buildItemDescription(dialog, TILE_7);
        }
        if (type == MSG_6) {
            this.buildItemDescription(dialog, TILE_71);
        } else if (type == MSG_7) {
            this.buildItemDescription(dialog, TILE_72);
        } else if (type == MSG_8) {
            this.buildItemDescription(dialog, TILE_73);
        } else if (type == MSG_3) {
            this.buildItemDescription(dialog, TILE_4);
        } else if (type == MSG_4) {
            this.buildItemDescription(dialog, TILE_2);
        } else if (type == MSG_12) {
            this.buildItemDescription(dialog, TILE_1);
        } else if (type == MSG_5) {
            this.buildItemDescription(dialog, TILE_3);
        } else if (type == MSG_9) {
            this.buildItemDescription(dialog, TILE_53);
        } else if (type == MSG_10) {
            this.buildItemDescription(dialog, TILE_54);
        } else if (type == MSG_11) {
            this.buildItemDescription(dialog, TILE_55);
        } else if (type == MSG_15) {
            this.buildItemDescription(dialog, TILE_74);
        } else if (type == MSG_16) {
            this.buildItemDescription(dialog, TILE_75);
        } else if (type == MSG_17) {
            this.buildItemDescription(dialog, TILE_9);
        } else if (type == MSG_18) {
            this.buildTutorialA(dialog);
        } else if (type == MSG_19) {
            this.buildTutorialB(dialog);
        } else if (type == MSG_20) {
            this.buildTutorialC(dialog);
        }
        this.currentDialog = dialog;
    }

    private void loadLanguage() {
        // Writes the default when nothing usable is stored. chosenLanguage changes only on a
        // successful parse, so otherwise it keeps its current value.
        String stored = "" + this.recordStore.getString(SaveStore.KEY_LANGUAGE);
        if (stored.trim().equals("")) {
            this.recordStore.setString(SaveStore.KEY_LANGUAGE, "" + Strings.defaultLanguage);
            return;
        }
        try {
            Strings.chosenLanguage = Integer.parseInt(stored);
        } catch (Exception e) {
            this.recordStore.setString(SaveStore.KEY_LANGUAGE, "" + Strings.defaultLanguage);
        }
    }

    /**
     * end the game: enter a high score or go back to the title screen
     */
    private void endGame() {
        // Reached from render after the game-complete dialog closes. Lives are saved as 0 first.
        // Without a high score, lives are reset and the stored score is cleared before the title
        // screen.
        this.livesLeft = 0;
        this.beginFrame();
        this.saveGame();
        if (this.isHighScore(this.score)) {
            this.setState(this.highScoreState);
            this.highScoreEntry = new HighScoreEntry(this.canvasWidth, this.canvasHeight, smallFont, mediumFont,
                    this.menuArrowsImage, 3);
            return;
        }
        this.stopTune();
        this.resetLevel();
        this.recordStore.setString(SaveStore.KEY_SCORE, SaveStore.ZERO);
        this.setState(this.titleState);
    }

    /**
     * Called from render when the player's end flag is set. A remaining life goes to the info
     * screen without the loading screen, and the level is rebuilt at the following zone start.
     */
    private void nextLife() {
        this.livesLeft--;
        this.beginFrame();
        this.saveGame();
        if (this.livesLeft <= 0) {
            if (this.isHighScore(this.score)) {
                this.setState(this.highScoreState);
                this.highScoreEntry = new HighScoreEntry(this.canvasWidth, this.canvasHeight, smallFont, mediumFont,
                        this.menuArrowsImage, 3);
                return;
            }
            this.setState(this.titleState);
            this.resetLevel();
            return;
        }
        this.endFrame();
        this.changeState(this.infoState, false);
    }

    /**
     * Clears every timer and the blink and lock flags. changeState runs it both before and after a
     * change, and the frame after a dialog runs it too.
     */
    private void resetTimers() {
        this.cursorTimer = 0;
        this.idleElapsed = 0;
        this.hazardTimer = 0;
        this.pendingTimer = 0;
        this.pulseTimer = 0;
        this.blinkElapsed = 0;
        this.waitTimer = 0;
        this.blinkOn = false;
        this.timerPaused = false;
        this.inputLocked = false;
    }

    private void setState(int newState) {
        this.changeState(newState, true);
    }

    /**
     * Held under this object's lock, so two state changes cannot interleave. A false showLoading
     * keeps the loading screen hidden, except during the first load.
     */
    private void changeState(int newState, boolean showLoading) {
        try {
            synchronized (this) {
                this.idleEnabled = false;
                if (!this.firstLoad) {
                    this.loading = showLoading;
                }
                if (this.loading && !this.firstLoad) {
                    this.beginFrame();
                }
                System.gc();
                Thread.yield();
                // Returns before any reset or load when newState is already current.
                if (state == newState) {
                    return;
                }
                this.resetTimers();
                this.resetFrameTimer();
                this.lastState = state;
                state = newState;
                // Each branch pairs loadState, which loads images, with enterState, which builds
                // objects, and then starts the tune for the screen.
                if (state == this.titleState) {
                    this.loadState(state);
                    this.enterState(state);
                    this.playTune(Settings.TITLE_TUNE);
                } else if (state == this.infoState) {
                    this.stopTune();
                    // Coming from gameplay, the level is not rebuilt here; the zone start that
                    // follows builds it.
                    if (this.lastState != this.gameplayState) {
                        this.loadState(this.zoneStartState);
                        this.enterState(this.zoneStartState);
                    }
                    this.playTune(Settings.LEVEL_TUNE);
                } else if (state == this.zoneCompleteState) {
                    this.stopTune();
                    this.loadState(this.zoneCompleteState);
                    this.enterState(this.zoneCompleteState);
                    this.playTune(Settings.LEVEL_TUNE);
                    this.buildZoneComplete();
                } else if (state == this.zoneStartState) {
                    this.stopTune();
                    this.clearSprites();
                    this.loadState(state);
                    this.enterState(state);
                    if (this.theme == this.dayTheme) {
                        this.playTune(Settings.DAY_TUNE);
                    } else {
                        this.playTune(Settings.NIGHT_TUNE);
                    }
                    this.setCamera(true);
                } else if (state != this.gameplayState && state != this.placeState
                        && state != this.highScoreState && state != this.optionsState) {
                    if (state == this.storyState) {
                        this.stopTune();
                        this.loadState(this.storyState);
                        this.enterState(this.storyState);
                    } else if (state == this.cameraState) {
                        this.setCamera(false);
                    } else if (state == this.gameOverState) {
                        this.stopTune();
                        this.loadState(this.zoneCompleteState);
                        this.enterState(this.zoneCompleteState);
                        state = this.gameOverState;
                        this.playTune(Settings.TITLE_TUNE);
                        this.buildGameOver();
                    }
                }
                // Input and idle handling resume only after the loading screen is gone; timers are
                // reset once more, so the time spent loading is not counted.
                this.idleEnabled = true;
                this.endFrame();
                this.resetTimers();
                this.resetFrameTimer();
            }
        } catch (Exception e) {
        }
    }

    private short tileAt(int x, int y) {
        return this.tiles[y][x];
    }

    private void moveHero(int dir) {
        this.move(dir, false);
    }

    /**
     * move the player one cell: 1 up, 2 down, 3 right, 4 left
     */
    private void move(int dir, boolean force) {
        // On a slide cell (4), or while the player is busy, only a forced move goes through;
        // slides and repeated moves pass force.
        if (!this.player.isBusy() && this.tileAt(this.heroX, this.heroY) != TILE_4 || force) {
            this.lastDirection = dir;
            boolean move = true;
            int oldX = this.heroX;
            int oldY = this.heroY;
            if (dir == Hero.UP) {
                // A move off any edge is refused, and the cell stays the same; lastDirection is
                // still updated.
                if (this.heroY == 0) {
                    move = false;
                } else {
                    this.heroY--;
                }
            } else if (dir == Hero.DOWN) {
                if (this.heroY == this.boardRows - 1) {
                    move = false;
                } else {
                    this.heroY++;
                }
            } else if (dir == Hero.RIGHT) {
                if (this.heroX == this.boardCols - 1) {
                    move = false;
                } else {
                    this.heroX++;
                }
            } else if (dir == Hero.LEFT) {
                if (this.heroX == 0) {
                    move = false;
                } else {
                    this.heroX--;
                }
            }
            if (move) {
                // Moving onto a cell that is not a socket places the held tile on the cell being
                // left, through toPlacedTile.
                if (this.carrying && !this.canDrop(this.heroX, this.heroY)) {
                    this.drop(oldX, oldY);
                }
                if (this.isSlide(this.heroX, this.heroY)) {
                    this.player.glide();
                }
                this.player.step(dir);
            }
        }
    }

    /**
     * pick a teleport cell other than the given one
     */
    private Point pickTeleport(int x, int y) {
        // With a single teleport, the player stays on it. Otherwise random picks repeat until a
        // different cell comes up, so teleportCells must hold the cell being stood on or another
        // cell.
        if (this.teleportCells.size() == 1) {
            return new Point(x, y);
        }
        Point p = new Point(x, y);
        while (p.col == x && p.row == y) {
            p = (Point) this.teleportCells.elementAt(RandomUtil.range(0, this.teleportCells.size()));
        }
        return p;
    }

    /**
     * handle the cell the player has just reached
     *
     * @return false if the player keeps moving
     */
    public final boolean updatePlayer() {
        // Returns true unless the player landed on a slide and a forced move has already started.
        this.rerunMove = false;
        this.stepAllowed = false;
        // checkTile runs first, so a fall caused by an empty or burnt cell is started before any
        // teleport or slide.
        this.checkTile();
        // Stepping on a teleport moves the player to another teleport cell chosen at random from
        // teleportCells.
        if (this.tiles[this.heroY][this.heroX] == TILE_75) {
            Point target = this.pickTeleport(this.heroX, this.heroY);
            this.heroX = target.col;
            this.heroY = target.row;
            Point destPoint = this.screenPosition(target.col, target.row, this.heroW, this.heroH);
            this.player.setPosition(destPoint.col, destPoint.row);
            this.board.focus = this.player;
        }
        // Leaving a 53 to 55 cell starts its countdown, without a flame, through setSelection.
        if (this.tiles[this.lastY][this.lastX] == TILE_53 || this.tiles[this.lastY][this.lastX] == TILE_54
                || this.tiles[this.lastY][this.lastX] == TILE_55) {
            this.setSelection(this.lastX, this.lastY);
        }
        if (this.tiles[this.heroY][this.heroX] == TILE_4 && !this.countdownActive) {
            this.rerunMove = true;
        }
        if (this.tiles[this.lastY][this.lastX] == TILE_2) {
            this.slipping = true;
            this.clearTile(this.lastX, this.lastY);
            this.lastY = this.heroY;
            this.lastX = this.heroX;
        }
        // lastX and lastY must be updated after every check above, since the next step tests the
        // cell left this time.
        this.lastY = this.heroY;
        this.lastX = this.heroX;
        if (this.player.stepDone) {
            this.player.advance();
        }
        if (this.rerunMove) {
            this.move(this.lastDirection, true);
        }
        // During a countdown a moving player is restarted, unless it is falling or at its end.
        if (this.countdownActive && !this.player.standing && !this.resetPlayer && !this.player.atEnd) {
            this.player.restart();
        }
        if (!this.rerunMove) {
            return true;
        }
        return false;
    }

    /**
     * Writes both copies of the board; writing only tiles would leave the drawing out of step.
     */
    private void setTile(int col, int row, int id) {
        this.tiles[row][col] = (short) id;
        this.board.setTile(col, row, id);
    }

    private boolean isSolid(int code) {
        // Codes 5 to 52 and 71 to 74 count as solid. The difference from isBlocking is 53 to 55:
        // those block level completion but are not solid, so Fire on them does not call lightBomb.
        if (code >= 5 && code <= 52) {
            return true;
        }
        if (code != TILE_71 && code != TILE_72 && code != TILE_73) {
            if (code == TILE_74) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Used by hasBlockingTile for level completion and by scanBombTiles to choose which cells a
     * blast sets off.
     */
    private boolean isBlocking(int code) {
        if (code >= 5 && code <= 55) {
            return true;
        }
        if (code != TILE_71 && code != TILE_72 && code != TILE_73) {
            if (code == TILE_74) {
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isSlide(int col, int row) {
        if (this.tiles[row][col] == TILE_4) {
            return true;
        }
        return false;
    }

    /**
     * A held tile counts as blocking, so carrying one keeps the level from being cleared.
     */
    private boolean hasBlockingTile() {
        if (this.carrying) {
            return true;
        }
        for (int i = 0; i < this.boardRows; i++) {
            for (int j = 0; j < this.boardCols; j++) {
                if (this.isBlocking(this.tiles[i][j])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while any cell is in a burn stage (96 to 99). processPending waits for this to end
     * before clearing processing.
     */
    private boolean hasBombTiles() {
        for (int i = 0; i < this.boardRows; i++) {
            for (int j = 0; j < this.boardCols; j++) {
                if (this.tiles[i][j] >= 96) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * stop the player when standing on an empty or fully burnt cell
     */
    private void checkTile() {
        // Empty or negative cells, and cells at the last burn stage 99, start a fall; earlier burn
        // stages do not.
        if (this.tiles[this.heroY][this.heroX] > 0) {
            if (this.tiles[this.heroY][this.heroX] > 95) {
                if (this.tiles[this.heroY][this.heroX] == 99) {
                    this.resetPlayer = true;
                }
            }
        } else {
            this.resetPlayer = true;
        }
        if (this.resetPlayer) {
            this.player.fall();
        }
    }

    /**
     * The queue is copied and emptied before applying, so cells that this batch sets off wait for
     * the next interval. A bomb that queues four neighbours explodes them together, and their own
     * neighbours follow one interval later.
     */
    private void processPending(int tick) {
        if (this.pendingMoves.size() > 0) {
            this.pendingTimer = MathUtil.add(this.pendingTimer, tick);
            if (MathUtil.reached(this.pendingTimer, this.hazardInterval)) {
                this.pendingTimer = 0;
                Point[] points = new Point[this.pendingMoves.size()];
                int count = 0;
                Enumeration e = this.pendingMoves.elements();
                while (e.hasMoreElements()) {
                    points[count] = (Point) e.nextElement();
                    count++;
                }
                this.pendingMoves.removeAllElements();
                for (int n = 0; n < count; n++) {
                    this.applyTile(points[n].col, points[n].row, points[n].tile);
                }
                // Processing ends only when nothing is queued and no cell is still burning;
                // checkTile then runs on the cell the player ended on.
                if (this.pendingMoves.size() == 0 && !this.hasBombTiles()) {
                    this.processing = false;
                    this.chaining = false;
                    this.checkTile();
                }
            }
        } else if (!this.hasBombTiles()) {
            this.processing = false;
            this.chaining = false;
            this.checkTile();
        }
    }

    /**
     * restore a saved game from the store
     */
    private void loadSaved() {
        // The level is capped at maxLevel and the world derived from it. Items are stored joined
        // by underscores, so "0_3_13" becomes 0, 3 and 13, and a blank string gives no items.
        if (this.recordStore.hasRecords()) {
            String levelText = this.recordStore.getString(SaveStore.KEY_LEVEL);
            String livesText = this.recordStore.getString(SaveStore.KEY_LIVES);
            String scoreText = this.recordStore.getString(SaveStore.KEY_SCORE);
            String itemsText = this.recordStore.getString(SaveStore.KEY_ITEMS);
            this.level = Integer.parseInt(levelText);
            if (this.level > this.maxLevel) {
                this.level = this.maxLevel;
            }
            this.world = (this.level - 1) / this.levelsPerZone + 1;
            this.livesLeft = Integer.parseInt(livesText);
            this.score = Integer.parseInt(scoreText);
            String[] parts = StringUtil.split(itemsText, "_");
            this.itemsCollected = new Vector();
            if (!itemsText.trim().equals("")) {
                for (int i = 0; i < parts.length; i++) {
                    int item = Integer.parseInt(parts[i]);
                    this.itemsCollected.addElement(new Integer(item));
                }
            }
            this.collectGarbage();
        }
    }

    /**
     * Items are joined with underscores and no trailing one, the form loadSaved splits.
     */
    private void saveGame() {
        this.recordStore.setString(SaveStore.KEY_LEVEL, "" + this.level);
        this.recordStore.setString(SaveStore.KEY_LIVES, "" + this.livesLeft);
        this.recordStore.setString(SaveStore.KEY_SCORE, "" + this.score);
        String items = "";
        for (int i = 0; i < this.itemsCollected.size(); i++) {
            items = items + this.itemsCollected.elementAt(i);
            if (i < this.itemsCollected.size() - 1) {
                items = items + "_";
            }
        }
        this.recordStore.setString(SaveStore.KEY_ITEMS, "" + items);
    }

    /**
     * the user has finished entering a high score:
     * insert it into the table and show the table
     */
    public final void finishHighScoreEntry() {
        // The name is inserted before resetLevel clears score. The stored score is cleared only
        // after game over. setState runs first, so the score table dialog shows over the title
        // screen.
        this.stopTune();
        this.beginFrame();
        this.playerName = this.highScoreEntry.getName();
        this.insertScore(this.playerName, this.score);
        this.highScoreEntry = null;
        this.resetLevel();
        if (this.lastState == this.gameOverState) {
            this.recordStore.setString(SaveStore.KEY_SCORE, SaveStore.ZERO);
        }
        this.collectGarbage();
        this.setState(this.titleState);
        this.buildScoreScreen();
    }

    /**
     * work out the world and whether it is played by day or by night
     */
    private void updateZoneMode() {
        // Level 1 is always day. After that, even worlds are night and odd worlds day: level 6 is
        // world 2, night; level 11 is world 3, day.
        this.world = (this.level - 1) / this.levelsPerZone + 1;
        if (this.level == 1) {
            this.theme = this.dayTheme;
            return;
        }
        if (this.world % 2 == 0) {
            if (this.theme != this.nightTheme) {
                this.theme = this.nightTheme;
                this.loadedState = -1;
            }
        } else if (this.theme != this.dayTheme) {
            this.theme = this.dayTheme;
            this.loadedState = -1;
        }
    }

    // finish the current level: add the time bonus, save and
    // move on to the next level or the zone complete screen
    private void advanceLevel() {
        this.beginFrame();
        // The remaining time bonus is added to the score before the level advances; toWhole
        // keeps an overdrawn clock from taking points away.
        this.addScore(MathUtil.toWhole(this.timeBonus));
        boolean newWorld = false;
        this.blinkOn = false;
        this.level++;
        // Passing the last level goes to game over without saving the new level.
        if (this.level > this.maxLevel) {
            this.setState(this.gameOverState);
            return;
        }
        this.world = (this.level - 1) / this.levelsPerZone + 1;
        // A level with remainder 1 after dividing by 5 is the first of a new world: finishing
        // level 5 gives level 6, and 6 % 5 = 1 shows the zone-complete screen.
        if (this.level % this.levelsPerZone == 1) {
            newWorld = true;
        }
        this.saveGame();
        if (newWorld) {
            this.setState(this.zoneCompleteState);
        } else {
            this.setState(this.infoState);
        }
        // Cleared after the state change, so the level-cleared wait never carries into the next
        // level.
        this.inputLocked = false;
        this.timerPaused = false;
        this.countingDown = false;
        this.repaint();
        this.serviceRepaints();
    }

    private void addScore(int earned) {
        this.score += earned;
    }

    /**
     * create the camera, either free or centered on the player
     *
     * @param free true for a camera that is not centered on the player
     */
    private void setCamera(boolean free) {
        // The free camera is used at zone start with the near range. Otherwise the camera starts
        // at the player's center with the far range. Either way the board follows the camera until
        // resetMove.
        if (free) {
            this.camera = new Camera(this, this.boardArea, this.board.offsetX, this.board.offsetY,
                    MathUtil.toFixed(this.cameraRangeNear));
        } else {
            int px = MathUtil.toWhole(this.player.pos.x);
            int py = MathUtil.toWhole(this.player.pos.y);
            int cx = px + this.player.width / 2;
            int cy = py + this.player.height / 2;
            this.camera = new Camera(this, this.boardArea, this.board.offsetX, this.board.offsetY,
                    MathUtil.toFixed(this.cameraRangeFar), cx, cy, true);
        }
        this.board.focus = this.camera;
    }

    /**
     * stop the camera when a key is released in the camera state
     *
     * @param key the key released
     */
    public final void keyReleased(int key) {
        // Any released key stops the camera in camera mode; other states ignore releases.
        if (this.loading) {
            return;
        }
        if (state == this.cameraState) {
            try {
                this.camera.move(Hero.STOP);
            } catch (Exception e) {
            }
        }
    }

    /**
     * move on from the level info screen once the idle limit is reached
     *
     * @param ms time since the last update
     */
    private void idleTimeout(int ms) {
        // Runs while the info screen is drawn. Reaching idleLimit starts the zone start, just as a
        // key press does.
        this.idleElapsed = MathUtil.add(this.idleElapsed, ms);
        if (MathUtil.reached(this.idleElapsed, this.idleLimit)) {
            this.changeState(this.zoneStartState, true);
        }
    }

    /**
     * -999 matches none of the game actions, so a key the platform cannot map counts as no
     * direction and no fire.
     */
    private int gameAction(int key) {
        try {
            return this.getGameAction(key);
        } catch (Exception e) {
            return -999;
        }
    }

    private boolean isRight(int key) {
        try {
            if (this.gameAction(key) != Canvas.RIGHT) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isLeft(int key) {
        try {
            if (this.gameAction(key) != Canvas.LEFT) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isUp(int key) {
        try {
            if (this.gameAction(key) != Canvas.UP) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isDown(int key) {
        try {
            if (this.gameAction(key) != Canvas.DOWN) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isFire(int key) {
        try {
            if (this.gameAction(key) != Canvas.FIRE) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The number keys 1 and 7 both open the camera during play.
     */
    private boolean isCameraKey(int key) {
        try {
            if (key == Canvas.KEY_NUM1) {
                return true;
            }
            if (key != Canvas.KEY_NUM7) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isHashKey(int key) {
        try {
            if (key != Canvas.KEY_POUND) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Raw codes -6 and -7 are taken as the left and right soft keys; they are compared directly,
     * not through game actions.
     */
    private boolean isLeftSoftKey(int key) {
        if (key == -6) {
            return true;
        }
        return false;
    }

    private boolean isRightSoftKey(int key) {
        if (key == -7) {
            return true;
        }
        return false;
    }

    private boolean isStarKey(int key) {
        try {
            if (key != Canvas.KEY_STAR) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * queue the pressed key for the game loop
     *
     * @param key key pressed
     */
    public final void keyPressed(int key) {
        // Keys pressed while the loading screen shows are dropped, not queued.
        if (!this.loading) {
            this.pendingKey = key;
        }
    }

    /**
     * Runs on the loop thread. In the pause state, arrows move the selection, Fire or the left
     * soft key acts, and the right soft key resumes. Any other key falls through to the checks
     * below.
     */
    public final void handleKey(int key) {
        if (state == pauseState) {
            if (this.isRight(key)) {
                this.pauseScreen.next();
                return;
            }
            if (this.isLeft(key)) {
                this.pauseScreen.previous();
                return;
            }
            if (this.isUp(key)) {
                this.pauseScreen.previous();
                return;
            }
            if (this.isDown(key)) {
                this.pauseScreen.next();
                return;
            }
            if (!this.isFire(key) && !this.isLeftSoftKey(key)) {
                if (this.isRightSoftKey(key)) {
                    this.resumeFromPause();
                    return;
                }
            } else {
                if (this.pauseScreen.selection == PauseScreen.ACTION_RESUME) {
                    this.pauseScreen.close();
                    this.resumeFromPause();
                    return;
                }
                if (this.pauseScreen.selection == PauseScreen.ACTION_SOUND) {
                    this.toggleSound();
                    return;
                }
                if (this.pauseScreen.selection == PauseScreen.ACTION_BACK) {
                    this.pauseScreen.close();
                    this.returnToPrevious();
                    return;
                }
                if (this.pauseScreen.selection == PauseScreen.ACTION_EXIT) {
                    this.exitApp();
                    return;
                }
            }
        }
        if (this.loading) {
            return;
        }
        // A visible dialog takes up and down for scrolling, and Fire or either soft key closes and
        // disposes it. Other keys fall through to the state handling.
        if (this.currentDialog != null && this.currentDialog.visible) {
            if (this.isUp(key)) {
                this.currentDialog.scrollUp();
                return;
            }
            if (this.isDown(key)) {
                this.currentDialog.scrollDown();
                return;
            }
            if (this.isFire(key) || this.isLeftSoftKey(key)) {
                this.currentDialog.close(false);
                this.currentDialog.dispose();
                this.currentDialog = null;
                System.gc();
                this.resetFrameTimer();
                return;
            }
            if (this.isRightSoftKey(key)) {
                this.currentDialog.close(false);
                this.currentDialog.dispose();
                this.currentDialog = null;
                System.gc();
                this.resetFrameTimer();
                return;
            }
        }
        // Right and up both move to the next item; left and down to the previous one. The label is
        // kept so the highlight survives menu rebuilds.
        if (state == this.titleState) {
            if (this.isRight(key) || this.isUp(key)) {
                this.mainMenu.selectNext();
                this.selectedOption = this.mainMenu.getSelected();
                return;
            }
            if (this.isLeft(key) || this.isDown(key)) {
                this.mainMenu.selectPrevious();
                this.selectedOption = this.mainMenu.getSelected();
                return;
            }
            if (this.isFire(key) || this.isLeftSoftKey(key)) {
                this.onMenuSelect();
                return;
            }
            if (this.isRightSoftKey(key)) {
                return;
            }
        } else if (state == this.optionsState) {
            if (this.isRight(key)) {
                this.menu.next();
                return;
            }
            if (this.isLeft(key)) {
                this.menu.previous();
                return;
            }
            if (this.isUp(key)) {
                this.menu.previous();
                return;
            }
            if (this.isDown(key)) {
                this.menu.next();
                return;
            }
            // Fire stores the chosen language and returns to the title screen, where the menu is
            // rebuilt in that language.
            if (this.isFire(key)) {
                try {
                    this.recordStore.setString(SaveStore.KEY_LANGUAGE, "" + Strings.chosenLanguage);
                } catch (Exception e) {
                    this.recordStore.setString(SaveStore.KEY_LANGUAGE, "" + Strings.defaultLanguage);
                }
                this.setState(this.titleState);
                return;
            }
        } else if (state == this.highScoreState) {
            if (this.isRight(key)) {
                this.highScoreEntry.cursorRight();
                return;
            }
            if (this.isLeft(key)) {
                this.highScoreEntry.cursorLeft();
                return;
            }
            if (this.isUp(key)) {
                this.highScoreEntry.letterUp();
                return;
            }
            if (this.isDown(key)) {
                this.highScoreEntry.letterDown();
                return;
            }
            if (this.isFire(key)) {
                this.highScoreEntry.confirm();
                if (this.highScoreEntry.done) {
                    this.finishHighScoreEntry();
                    return;
                }
            }
        } else {
            // Arrows move the camera; any other key leaves camera mode through resetMove.
            if (state == this.cameraState) {
                if (this.isRight(key)) {
                    this.camera.move(Hero.RIGHT);
                    return;
                }
                if (this.isLeft(key)) {
                    this.camera.move(Hero.LEFT);
                    return;
                }
                if (this.isUp(key)) {
                    this.camera.move(Hero.UP);
                    return;
                }
                if (this.isDown(key)) {
                    this.camera.move(Hero.DOWN);
                    return;
                }
                this.resetMove();
                return;
            }
            // Either arrow flips the highlighted choice. Fire picks the tile up or lights it, and
            // the right soft key cancels; both return to gameplay with the left choice highlighted
            // again.
            if (state == this.placeState) {
                if (this.isRight(key)) {
                    this.choiceLeft = !this.choiceLeft;
                    return;
                }
                if (this.isLeft(key)) {
                    this.choiceLeft = !this.choiceLeft;
                    return;
                }
                if (this.isFire(key) || this.isLeftSoftKey(key)) {
                    this.changeState(this.gameplayState, false);
                    if (this.choiceLeft) {
                        this.pickUp(this.heroX, this.heroY);
                    } else if (!this.countdownActive) {
                        this.player.lightBomb();
                    }
                    this.choiceLeft = true;
                    return;
                }
                if (this.isRightSoftKey(key)) {
                    this.changeState(this.gameplayState, false);
                    this.choiceLeft = true;
                    return;
                }
            } else {
                // Any key leaves the info screen, and any key at zone start begins play with the
                // board following the player.
                if (state == this.infoState) {
                    this.changeState(this.zoneStartState, true);
                    return;
                }
                if (state == this.zoneStartState) {
                    this.changeState(this.gameplayState, false);
                    this.board.focus = this.player;
                    return;
                }
                if (state == this.gameplayState) {
                    // Both soft keys pause before any other check, so pausing works even while
                    // input is locked.
                    if (this.isLeftSoftKey(key)) {
                        this.previousState = state;
                        state = pauseState;
                        this.stopTune();
                        return;
                    }
                    if (this.isRightSoftKey(key)) {
                        this.previousState = state;
                        state = pauseState;
                        this.stopTune();
                        return;
                    }
                    if (this.inputLocked) {
                        return;
                    }
                    if (this.player.isMoving()) {
                        return;
                    }
                    // A repeated move after a slide skips the busy checks once, so the slide
                    // continues.
                    if (!this.rerunMove) {
                        if (this.processing) {
                            return;
                        }
                        if (this.player.isBusy()) {
                            return;
                        }
                        if (this.busy) {
                            return;
                        }
                        if (this.countdownActive && !this.stepAllowed) {
                            return;
                        }
                        if (this.player.trapped) {
                            return;
                        }
                    } else {
                        this.rerunMove = false;
                    }
                    // Fire works only on cells above 1. While carrying, it drops the tile on the
                    // current cell; on a carriable tile it opens the pick-up choice; on a solid
                    // tile outside a countdown it lights the bomb.
                    if (this.isFire(key)) {
                        if (this.tiles[this.heroY][this.heroX] > 1) {
                            if (this.carrying) {
                                this.drop(this.heroX, this.heroY);
                                return;
                            }
                            if (this.isCarriable(this.tiles[this.heroY][this.heroX])) {
                                this.changeState(this.placeState, false);
                                return;
                            }
                            if (this.isSolid(this.tiles[this.heroY][this.heroX]) && !this.countdownActive) {
                                this.player.lightBomb();
                                return;
                            }
                        }
                    } else {
                        if (this.isCameraKey(key) || this.isLeftSoftKey(key)) {
                            this.changeState(this.cameraState, false);
                            return;
                        }
                        if (this.isUp(key)) {
                            this.moveHero(Hero.UP);
                            return;
                        }
                        if (this.isDown(key)) {
                            this.moveHero(Hero.DOWN);
                            return;
                        }
                        if (this.isRight(key)) {
                            this.moveHero(Hero.RIGHT);
                            return;
                        }
                        if (this.isLeft(key)) {
                            this.moveHero(Hero.LEFT);
                            return;
                        }
                        if (this.isStarKey(key)) {
                            return;
                        }
                        if (this.isHashKey(key)) {
                            this.previousState = state;
                            state = pauseState;
                            this.stopTune();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The animation has 3 frames. stepAllowed starts true, and setSelection clears it for
     * countdowns started without a flame.
     */
    private void startCountdown() {
        this.countdown = new BonusEffect(this.countdownX, this.countdownY, this.countdownImage, this.countdownW,
                this.countdownH, 3);

        this.stepAllowed = true;
        this.countdownActive = true;
    }

    /**
     * build the high score table, padding each line with dots
     */
    private void buildScoreScreen() {
        // Each line is the rank and name, then dots, then the score, filling the dialog width.
        // With width 150, entry 40, value 20, spacing 2 and dots 3 wide, (150 - 40 - 20 - 2) / 3 =
        // 29 dots.
        this.currentDialog = new Dialog(this.canvasWidth, this.canvasHeight, this.canvasWidth, this.canvasHeight,
                this.altTextRenderer, this.textRenderer, null, this.menuArrowsImage, false, true);
        this.currentDialog.setFrame(59, 9, 10, 128, 91, 12, Gfx.panelStyle);
        this.currentDialog.centered = true;
        this.currentDialog.addLine(Strings.get(Strings.HIGH_SCORES), Align.CENTER, Align.TITLE);
        for (int i = 0; i < this.recordStore.size; i++) {
            String value = "" + this.scoreValues.elementAt(i);
            String name = "" + this.scoreNames.elementAt(i);
            String entry = "" + (i + 1) + ". " + name;
            String dot = ".";
            int entryW = this.currentDialog.font.width(entry);
            int valueW = this.currentDialog.font.width(value);
            int dotW = this.currentDialog.font.width(dot);
            int spacing = this.currentDialog.font.spacing();
            int dotCount = (this.currentDialog.width() - entryW - valueW - spacing) / dotW;
            String dots = "";
            for (int j = 0; j < dotCount; j++) {
                dots = dots + ".";
            }
            this.currentDialog.addLine(entry + dots + value, Align.LEFT, Align.NORMAL);
        }
    }

    /**
     * stop the player and burn every cell of the board
     */
    private void burnBoard() {
        // Every non-empty cell starts burning at 96, including cells that clearTile leaves alone.
        // state is forced back to gameplay so render keeps running the burn.
        this.dying = true;
        this.countdownActive = false;
        this.player.freeze();
        this.player.fall();
        state = this.gameplayState;
        for (int i = 0; i < this.boardRows; i++) {
            for (int j = 0; j < this.boardCols; j++) {
                this.setCell(j, i, true);
            }
        }
    }

    /**
     * Starts the countdown without a flame: selector is cleared here, whereas showSelection
     * creates one. stepAllowed is cleared so input stays blocked during the countdown.
     */
    private void setSelection(int x, int y) {
        this.startCountdown();
        this.stepAllowed = false;
        this.selector = null;
        this.selX = x;
        this.selY = y;
        this.selTile = this.tiles[y][x];
    }

    /**
     * start the countdown for the bomb under the player and show its flame
     */
    public final void showSelection() {
        // The flame is placed at the cell's pixel position plus an offset for the bomb's size. For
        // cell (2, 3), a small bomb and a board origin of (0, 14): x = 62 + 8 = 70, y = 72 + 14 -
        // 10 = 76.
        this.startCountdown();
        int x = 0 + this.heroX * this.tileW + this.board.getOriginX();
        int y = 0 + this.heroY * this.tileH + this.board.getOriginY();
        this.selX = this.heroX;
        this.selY = this.heroY;
        this.selTile = this.tiles[this.heroY][this.heroX];
        if (!this.isSmallBomb(this.selTile) && this.selTile != TILE_71) {
            if (!this.isMediumBomb(this.selTile) && this.selTile != TILE_72) {
                if (this.isLargeBomb(this.selTile) || this.selTile == TILE_73) {
                    x += this.offsetXC;
                    y += this.offsetYC;
                }
            } else {
                x += this.offsetXB;
                y += this.offsetYB;
            }
        } else {
            x += this.offsetXA;
            y += this.offsetYA;
        }
        this.selector = new Selector(x, y, this.flameImage, this.selectorW, this.selectorH, 2);
    }

    /**
     * The cell becomes the socket for the tile's group; for example, taking 24 leaves 61.
     */
    private void pickUp(int col, int row) {
        this.heldTile = this.tiles[row][col];
        this.setTile(col, row, this.toSocket(this.heldTile));
        this.carrying = true;
        this.player.hold(this.heldTile);
    }

    /**
     * The cell takes the tile toPlacedTile builds from its socket and the held tile; a cell that
     * is not a socket gets 0.
     */
    private void drop(int col, int row) {
        this.setTile(col, row, this.toPlacedTile(this.tiles[row][col], this.heldTile));
        this.carrying = false;
        this.player.holding = false;
    }

    private boolean canDrop(int col, int row) {
        if (this.isSocket(this.tiles[row][col])) {
            return true;
        }
        return false;
    }

    /**
     * combine an empty placeholder cell with the carried tile
     *
     * @param placeholder the cell's tile, 56 to 70
     * @param held        the carried tile, 8 to 52
     */
    private int toPlacedTile(int placeholder, int held) {
        // Inverse of toSocket: the result is in the placeholder's group of three, at the same
        // position within the group as the held tile. That is 8 + 3 * (placeholder - 56) + (held -
        // 8) % 3; for example, placeholder 61 with held 24 gives 24. The result is 0 when the
        // placeholder is outside 56 to 70 or held is outside 8 to 52.
        int tile = 0;
        if (held != 8 && held != 11 && held != 14 && held != 17 && held != 20 && held != 23 && held != 26
                && held != 29 && held != 32 && held != 35 && held != 38 && held != 41 && held != 44 && held != 47
                && held != 50) {
            if (held != 9 && held != 12 && held != 15 && held != 18 && held != 21 && held != 24 && held != 27
                    && held != 30 && held != 33 && held != 36 && held != 39 && held != 42 && held != 45
                    && held != 48 && held != 51) {
                if (held == 10 || held == 13 || held == 16 || held == 19 || held == 22 || held == 25 || held == 28
                        || held == 31 || held == 34 || held == 37 || held == 40 || held == 43 || held == 46
                        || held == 49 || held == 52) {
                    if (placeholder == TILE_56) {
                        tile = TILE_10;
                    } else if (placeholder == TILE_57) {
                        tile = TILE_13;
                    } else if (placeholder == TILE_58) {
                        tile = TILE_16;
                    } else if (placeholder == TILE_65) {
                        tile = TILE_37;
                    } else if (placeholder == TILE_66) {
                        tile = TILE_40;
                    } else if (placeholder == TILE_63) {
                        tile = TILE_31;
                    } else if (placeholder == TILE_64) {
                        tile = TILE_34;
                    } else if (placeholder == TILE_59) {
                        tile = TILE_19;
                    } else if (placeholder == TILE_60) {
                        tile = TILE_22;
                    } else if (placeholder == TILE_61) {
                        tile = TILE_25;
                    } else if (placeholder == TILE_62) {
                        tile = TILE_28;
                    } else if (placeholder == TILE_67) {
                        tile = TILE_43;
                    } else if (placeholder == TILE_68) {
                        tile = TILE_46;
                    } else if (placeholder == TILE_69) {
                        tile = TILE_49;
                    } else if (placeholder == TILE_70) {
                        tile = TILE_52;
                    }
                }
            } else if (placeholder == TILE_56) {
                tile = TILE_9;
            } else if (placeholder == TILE_57) {
                tile = TILE_12;
            } else if (placeholder == TILE_58) {
                tile = TILE_15;
            } else if (placeholder == TILE_65) {
                tile = TILE_36;
            } else if (placeholder == TILE_66) {
                tile = TILE_39;
            } else if (placeholder == TILE_63) {
                tile = TILE_30;
            } else if (placeholder == TILE_64) {
                tile = TILE_33;
            } else if (placeholder == TILE_59) {
                tile = TILE_18;
            } else if (placeholder == TILE_60) {
                tile = TILE_21;
            } else if (placeholder == TILE_61) {
                tile = TILE_24;
            } else if (placeholder == TILE_62) {
                tile = TILE_27;
            } else if (placeholder == TILE_67) {
                tile = TILE_42;
            } else if (placeholder == TILE_68) {
                tile = TILE_45;
            } else if (placeholder == TILE_69) {
                tile = TILE_48;
            } else if (placeholder == TILE_70) {
                tile = TILE_51;
            }
        } else if (placeholder == TILE_56) {
            tile = TILE_8;
        } else if (placeholder == TILE_57) {
            tile = TILE_11;
        } else if (placeholder == TILE_58) {
            tile = TILE_14;
        } else if (placeholder == TILE_65) {
            tile = TILE_35;
        } else if (placeholder == TILE_66) {
            tile = TILE_38;
        } else if (placeholder == TILE_63) {
            tile = TILE_29;
        } else if (placeholder == TILE_64) {
            tile = TILE_32;
        } else if (placeholder == TILE_59) {
            tile = TILE_17;
        } else if (placeholder == TILE_60) {
            tile = TILE_20;
        } else if (placeholder == TILE_61) {
            tile = TILE_23;
        } else if (placeholder == TILE_62) {
            tile = TILE_26;
        } else if (placeholder == TILE_67) {
            tile = TILE_41;
        } else if (placeholder == TILE_68) {
            tile = TILE_44;
        } else if (placeholder == TILE_69) {
            tile = TILE_47;
        } else if (placeholder == TILE_70) {
            tile = TILE_50;
        }
        return tile;
    }

    /**
     * the placeholder left behind when a tile of 8 to 52 is picked up
     */
    private int toSocket(int code) {
        // The socket is 56 + (code - 8) / 3: for example, 24 gives 61. Codes outside 8 to 52 give
        // -1.
        int result;
        if (code == 8 || code == 9 || code == 10) {
            result = 56;
        } else if (code == 11 || code == 12 || code == 13) {
            result = 57;
        } else if (code == 14 || code == 15 || code == 16) {
            result = 58;
        } else if (code == 17 || code == 18 || code == 19) {
            result = 59;
        } else if (code == 20 || code == 21 || code == 22) {
            result = 60;
        } else if (code == 23 || code == 24 || code == 25) {
            result = 61;
        } else if (code == 26 || code == 27 || code == 28) {
            result = 62;
        } else if (code == 29 || code == 30 || code == 31) {
            result = 63;
        } else if (code == 32 || code == 33 || code == 34) {
            result = 64;
        } else if (code == 35 || code == 36 || code == 37) {
            result = 65;
        } else if (code == 38 || code == 39 || code == 40) {
            result = 66;
        } else if (code == 41 || code == 42 || code == 43) {
            result = 67;
        } else if (code == 44 || code == 45 || code == 46) {
            result = 68;
        } else if (code == 47 || code == 48 || code == 49) {
            result = 69;
        } else if (code == 50 || code == 51 || code == 52) {
            result = 70;
        } else {
            result = -1;
        }
        return result;
    }

    private boolean isCarriable(int t) {
        if (t >= 8 && t <= 52) {
            return true;
        }
        return false;
    }

    private boolean isSocket(int t) {
        if (t >= 56 && t <= 70) {
            return true;
        }
        return false;
    }

    /**
     * Removes only the first matching entry.
     */
    private void removePulseCell(int x, int y) {
        for (int i = 0; i < this.pulseCells.size(); i++) {
            Point p = (Point) this.pulseCells.elementAt(i);
            if (p.col == x && p.row == y) {
                this.pulseCells.removeElementAt(i);
                return;
            }
        }
    }

    private void removeTeleport(int x, int y) {
        for (int i = 0; i < this.teleportCells.size(); i++) {
            Point p = (Point) this.teleportCells.elementAt(i);
            if (p.col == x && p.row == y) {
                this.teleportCells.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * A cell a blast or a departing step burns. Code 3 and empty cells are not touched.
     */
    private void clearTile(int x, int y) {
        this.setCell(x, y, false);
    }

    /**
     * start burning the given cell
     *
     * @param all true to burn any non empty cell
     */
    private void setCell(int x, int y, boolean all) {
        // With all set, each non-empty cell burns, and the pulse and teleport lists are left as
        // they are. Otherwise a teleport leaves teleportCells and any other cell leaves
        // pulseCells, so neither list keeps a burning cell.
        if (x >= 0 && x < this.boardCols && y >= 0 && y < this.boardRows) {
            if (all) {
                if (this.tiles[y][x] != TILE_0) {
                    this.setTile(x, y, 96);
                }
            } else if (this.tiles[y][x] != TILE_3 && this.tiles[y][x] != TILE_0) {
                if (this.tiles[y][x] == TILE_75) {
                    this.removeTeleport(x, y);
                } else {
                    this.removePulseCell(x, y);
                }
                this.setTile(x, y, 96);
            }
        }
    }

    /**
     * True only for a cell inside the board, 0 up to boardCols - 1 and 0 up to boardRows - 1.
     */
    private boolean inBounds(int x, int y) {
        if (x >= 0 && x < this.boardCols && y >= 0 && y < this.boardRows) {
            return true;
        }
        return false;
    }

    /**
     * The small codes are those whose remainder after dividing by 3 is 2 (5, 8, ..., 53), the
     * medium ones remainder 0 (6 to 54), and the large ones remainder 1 (7 to 55). For example, 24
     * is medium.
     */
    private boolean isSmallBomb(int code) {
        if (code != TILE_5 && code != TILE_8 && code != TILE_11 && code != TILE_14 && code != TILE_17
                && code != TILE_20 && code != TILE_23 && code != TILE_26 && code != TILE_29 && code != TILE_32
                && code != TILE_35 && code != TILE_38 && code != TILE_41 && code != TILE_44 && code != TILE_47
                && code != TILE_50 && code != TILE_53) {
            return false;
        }
        return true;
    }

    private boolean isMediumBomb(int code) {
        if (code != TILE_6 && code != TILE_9 && code != TILE_12 && code != TILE_15 && code != TILE_18
                && code != TILE_21 && code != TILE_24 && code != TILE_27 && code != TILE_30 && code != TILE_33
                && code != TILE_36 && code != TILE_39 && code != TILE_42 && code != TILE_45 && code != TILE_48
                && code != TILE_51 && code != TILE_54) {
            return false;
        }
        return true;
    }

    private boolean isLargeBomb(int code) {
        if (code != TILE_7 && code != TILE_10 && code != TILE_13 && code != TILE_16 && code != TILE_19
                && code != TILE_22 && code != TILE_25 && code != TILE_28 && code != TILE_31 && code != TILE_34
                && code != TILE_37 && code != TILE_40 && code != TILE_43 && code != TILE_46 && code != TILE_49
                && code != TILE_52 && code != TILE_55) {
            return false;
        }
        return true;
    }

    /**
     * explode the tile at the given cell and score it
     */
    private void applyTile(int x, int y, int code) {
        // Only live tiles on the board explode. Small, medium and large blasts score 20, 40 and
        // 80. The three size sets do not overlap, and none includes 71 to 73, so at most one
        // branch fires.
        if (this.inBounds(x, y) && code > 0 && code < 96) {
            if (this.isSmallBomb(code)) {
                this.addScore(20);
                this.scanBombTiles(0, x, y);
            }
            if (this.isMediumBomb(code)) {
                this.addScore(40);
                this.scanBombTiles(1, x, y);
                return;
            }
            if (this.isLargeBomb(code)) {
                this.addScore(80);
                this.scanBombTiles(2, x, y);
                return;
            }
            // A linked bomb also sets off every other linked bomb, unless a chain is already
            // running.
            if (code == TILE_71) {
                this.addScore(20);
                this.scanBombTiles(0, x, y);
                if (!this.chaining) {
                    this.scanBombsLoop();
                }
            } else if (code == TILE_72) {
                this.addScore(40);
                this.scanBombTiles(1, x, y);
                if (!this.chaining) {
                    this.scanBombsLoop();
                }
            } else if (code == TILE_73) {
                this.addScore(80);
                this.scanBombTiles(2, x, y);
                if (!this.chaining) {
                    this.scanBombsLoop();
                }
            }
        }
    }

    /**
     * set off every linked bomb on the board
     */
    private void scanBombsLoop() {
        // Each linked bomb explodes at once and is also queued. The bomb that started the chain
        // already has a burning center (96), since every pattern's center is 2, so the scan does
        // not find it again.
        this.chaining = true;
        for (int i = 0; i < this.boardRows; i++) {
            for (int j = 0; j < this.boardCols; j++) {
                if (this.tiles[i][j] == TILE_71 || this.tiles[i][j] == TILE_72 || this.tiles[i][j] == TILE_73) {
                    this.applyTile(j, i, this.tiles[i][j]);
                    this.pendingMoves.addElement(new Point(j, i, this.tiles[i][j]));
                }
            }
        }
    }

    /**
     * return the tile at the given cell, or 0 outside the board
     */
    private int tileAtSafe(int x, int y) {
        // An index outside the board is caught and gives 0, which every caller treats as empty.
        try {
            return this.tiles[y][x];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * return the screen position of an object of the given size
     * standing on the given cell
     */
    private Point screenPosition(int col, int row, int w, int h) {
        // A 23 by 38 sprite on cell (2, 3): y = 72 + 24 - 38 - 6 = 52 and x = 62 + (31 - 23) / 2 =
        // 66, before the board origin is added. A sprite wider than a cell is shifted left by half
        // the difference.
        int originX = this.board.getOriginX();
        int originY = this.board.getOriginY();
        int y = row * this.tileH + this.tileH - h - this.fallOffset;
        int dx = 0;
        if (w > this.tileW) {
            dx = 0 - (w - this.tileW) / 2;
        } else if (w < this.tileW) {
            dx = 0 + (this.tileW - w) / 2;
        }
        int x = col * this.tileW + dx;
        return new Point(x + originX, y + originY);
    }

    /**
     * parse the level data: size, start cell and the tile codes
     */
    private short[][] loadLevel(int levelNumber) {
        try {
            // The level string is split on spaces: parts 1 to 4 are width, height, start column
            // and start row, and the width * height tile codes follow row by row from part 5. Part
            // 0 is not read.
            String[] parts = StringUtil.split(SaveStore.levelData(levelNumber), " ");
            short width = Short.parseShort(parts[1]);
            short height = Short.parseShort(parts[2]);
            short x = Short.parseShort(parts[3]);
            short y = Short.parseShort(parts[4]);
            this.boardCols = width;
            this.boardRows = height;
            this.heroX = x;
            this.heroY = y;
            this.startCol = x;
            this.startRow = y;
            // The level's time grows with its size: an 8 by 6 board on level 3 gets 8 * 6 * 2 + 3
            // = 99 seconds, and level 1 gets 20 more.
            int max = this.boardCols * this.boardRows * 2 + Math.min(levelNumber, 120);
            if (levelNumber == 1) {
                max += 20;
            }
            this.barMax = MathUtil.toFixed(max);
            short[][] result = new short[height][width];
            this.pulseCells = new Vector();
            this.pulseTile = TILE_5;
            this.pulseUp = true;
            this.teleportCells = new Vector();
            // The tutorial codes are queued before any tile's tip, so they show first.
            if (this.level == 1) {
                this.collectItem(-102);
            } else if (this.level == this.tutorialLevelA) {
                this.collectItem(-101);
            } else if (this.level == this.tutorialLevelC) {
                this.collectItem(-103);
            }
            for (int iy = 0; iy < height; iy++) {
                for (int ix = 0; ix < width; ix++) {
                    String cell = parts[iy * width + ix + 5];
                    result[iy][ix] = Short.parseShort(cell);
                    this.collectItem(result[iy][ix]);
                    // Spawn cells are remembered separately and stored as TILE_5, so the grid
                    // never holds TILE_74. updatePulse then cycles these cells through TILE_5 to
                    // TILE_7.
                    if (result[iy][ix] == TILE_74) {
                        this.pulseCells.addElement(new Point(ix, iy));
                        result[iy][ix] = (short) TILE_5;
                    }
                    // Teleport cells stay on the grid and are also listed in teleportCells, which
                    // pickTeleport chooses from.
                    if (result[iy][ix] == TILE_75) {
                        this.teleportCells.addElement(new Point(ix, iy));
                    }
                }
            }
            System.gc();
            return result;
        } catch (Exception e) {
            // A level that fails to parse gives an empty board.
            e.printStackTrace();
            return new short[0][0];
        }
    }

    /**
     * queue a tip for a tile seen for the first time
     *
     * @return true if the tip was queued
     */
    private boolean collectItem(int code) {
        // Turns the code into a tip code. A tip already in itemsCollected, or a code with no tip,
        // is not queued again. The tip is recorded at once, so it shows once even before the game
        // is saved.
        int index = this.codeOf(code);
        for (int i = 0; i < this.itemsCollected.size(); i++) {
            if (((Integer) this.itemsCollected.elementAt(i)).intValue() == index) {
                return false;
            }
        }
        if (index == -1) {
            return false;
        }
        this.itemsCollected.addElement(new Integer(index));
        this.pendingEvents.addElement(new Integer(index));
        return true;
    }

    /**
     * Only spawn cells that still hold 5 to 7 take the new value, so a cell that has burnt or
     * changed leaves the cycle.
     */
    private void updatePulse(int tick) {
        for (int i = 0; i < this.pulseCells.size(); i++) {
            Point p = (Point) this.pulseCells.elementAt(i);
            if (this.tileAtSafe(p.col, p.row) == TILE_5 || this.tileAtSafe(p.col, p.row) == TILE_6
                    || this.tileAtSafe(p.col, p.row) == TILE_7) {
                this.setTile(p.col, p.row, this.pulseTile);
            }
        }
        this.pulseTimer = MathUtil.add(this.pulseTimer, tick);
        if (MathUtil.reached(this.pulseTimer, this.pulsePeriod)) {
            this.pulseTimer = 0;
            // The value bounces between 5 and 7: 5, 6, 7, 6, 5, 6, and so on, turning at each end.
            if (this.pulseUp) {
                if (this.pulseTile == TILE_5) {
                    this.pulseTile = TILE_6;
                    return;
                }
                if (this.pulseTile == TILE_6) {
                    this.pulseTile = TILE_7;
                    return;
                }
                if (this.pulseTile == TILE_7) {
                    this.pulseTile = TILE_6;
                    this.pulseUp = false;
                    return;
                }
            } else {
                if (this.pulseTile == TILE_5) {
                    this.pulseTile = TILE_6;
                    this.pulseUp = true;
                    return;
                }
                if (this.pulseTile == TILE_6) {
                    this.pulseTile = TILE_5;
                    return;
                }
                if (this.pulseTile == TILE_7) {
                    this.pulseTile = TILE_6;
                }
            }
        }
    }

    /**
     * Each carriable tile from 8 to 52 maps to the same tip, 17, so only the first one seen shows
     * a tip.
     */
    private int codeOf(int code) {
        if (code == TILE_5) {
            return MSG_0;
        }
        if (code == TILE_6) {
            return MSG_1;
        }
        if (code == TILE_7) {
            return MSG_2;
        }
        if (code == TILE_2) {
            return MSG_4;
        }
        if (code == TILE_4) {
            return MSG_3;
        }
        if (code == TILE_1) {
            return MSG_12;
        }
        if (code == TILE_3) {
            return MSG_5;
        }
        if (code == TILE_71) {
            return MSG_6;
        }
        if (code == TILE_72) {
            return MSG_7;
        }
        if (code == TILE_73) {
            return MSG_8;
        }
        if (code == TILE_53) {
            return MSG_9;
        }
        if (code == TILE_54) {
            return MSG_10;
        }
        if (code == TILE_55) {
            return MSG_11;
        }
        if (code == TILE_74) {
            return MSG_15;
        }
        if (code == TILE_75) {
            return MSG_16;
        }
        if (this.isCarriable(code)) {
            return MSG_17;
        }
        if (code == -101) {
            return MSG_18;
        }
        if (code == -102) {
            return MSG_19;
        }
        if (code == -103) {
            return MSG_20;
        }
        return -1;
    }

    /**
     * The count shown is itemUnit times the pattern's row count, plus 1: 34, 56 and 78 for codes
     * 5, 6 and 7. Any other code gives 1.
     */
    private int itemCount(int code) {
        int result = 0;
        if (code == TILE_5) {
            result = itemUnit * blastPatternA.length;
        }
        if (code == TILE_6) {
            result = itemUnit * blastPatternB.length;
        }
        if (code == TILE_7) {
            result = itemUnit * blastPatternC.length;
        }
        return result + 1;
    }

    /**
     * leave the camera and return to the player
     */
    public final void resetMove() {
        // Returns to gameplay without the loading screen, with the corner marks visible and the
        // board following the player again.
        this.changeState(this.gameplayState, false);
        this.cursorTimer = 0;
        this.cursorVisible = true;
        this.board.focus = this.player;
    }

    /**
     * The board and player move by the same random offset, then placeSprite and clearShake run
     * straight away.
     */
    public final void shake() {
        int dx = RandomUtil.range(-this.shakeX, this.shakeX);
        int dy = RandomUtil.range(-this.shakeY, this.shakeY);
        this.board.shift(dx, dy);
        this.player.nudge(dx, dy);
        this.player.placeSprite();
        this.board.clearShake();
    }

    /**
     * advance the burning cells (96 to 99) and shake the board
     */
    private void updateHazards(int tick) {
        // Every burning cell shakes once per interval unless slipping is set, so many burning
        // cells shake many times in one interval.
        this.hazardTimer = MathUtil.add(this.hazardTimer, tick);
        if (MathUtil.reached(this.hazardTimer, this.updateInterval)) {
            this.hazardTimer = 0;
            for (int row = 0; row < this.boardRows; row++) {
                for (int col = 0; col < this.boardCols; col++) {
                    // Each burning cell moves one stage per updateInterval: 96, 97, 98, 99, then
                    // 0. A level-wide burn from burnBoard therefore takes four intervals.
                    if (this.tiles[row][col] != 0) {
                        int tileCode = this.tiles[row][col];
                        if ((tileCode == 96 || tileCode == 97 || tileCode == 98 || tileCode == 99) && !this.slipping) {
                            this.shake();
                        }
                        if (tileCode == 96) {
                            tileCode++;
                            this.setTile(col, row, tileCode);
                        } else if (tileCode == 97) {
                            tileCode++;
                            this.setTile(col, row, tileCode);
                        } else if (tileCode == 98) {
                            tileCode++;
                            this.setTile(col, row, tileCode);
                        } else if (tileCode == 99) {
                            if (this.slipping) {
                                this.slipping = false;
                            }
                            if (this.dying) {
                                this.dying = false;
                                this.respawn = true;
                            }
                            this.setTile(col, row, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * timeBonus = timeMax - timeAccum / timeStep, which is timeMax * (1 - timeAccum / barMax).
     * With barMax 99 and 33 seconds played, a clock of 500 shows about 333. Once it falls below 0
     * it is held at 0.
     */
    private void updateTimer(int t) {
        if (MathUtil.reached(this.timeBonus, 0)) {
            this.timeAccum = MathUtil.add(this.timeAccum, t);
            this.timeBonus = MathUtil.subtract(this.timeMax, MathUtil.divide(this.timeAccum, this.timeStep));
            this.barWidth = MathUtil.divide(this.timeBonus, this.timeMax);
            this.barWidth = MathUtil.multiply(this.barWidth, this.barMax);
            return;
        }
        this.timeBonus = 0;
    }

    private void blinkTick(int t) {
        this.blinkElapsed = MathUtil.add(this.blinkElapsed, t);
        if (MathUtil.reached(this.blinkElapsed, this.blinkPeriod)) {
            this.blinkElapsed = 0;
            this.blinkOn = !this.blinkOn;
        }
    }

    /**
     * When the animation ends, the selected bomb explodes through finishMove, and the countdown is
     * dropped.
     */
    private void drawCountdown(int t, Graphics g) {
        this.countdown.update(t);
        this.countdown.render(g);
        if (!this.countdown.active) {
            this.finishMove();
            this.countdown = null;
        }
    }

    private void blinkCursor(int tick) {
        this.cursorTimer = MathUtil.add(this.cursorTimer, tick);
        if (MathUtil.reached(this.cursorTimer, this.cursorPeriod)) {
            this.cursorTimer = 0;
            this.cursorVisible = !this.cursorVisible;
        }
    }

    /**
     * reset the progress and start a new game with the story screens
     */
    private void newGame() {
        // The game is saved with an empty items list before the story codes 13 and 14 are added,
        // so the store holds them only after a later saveGame.
        this.beginFrame();
        this.startNewGame();
        this.loadedState = -1;
        this.itemsCollected = new Vector();
        this.saveGame();
        this.itemsCollected.addElement(new Integer(MSG_13));
        this.pendingEvents.addElement(new Integer(MSG_13));
        this.itemsCollected.addElement(new Integer(MSG_14));
        this.pendingEvents.addElement(new Integer(MSG_14));
        System.gc();
        this.changeState(this.storyState, true);
        this.playTune(Settings.STORY_TUNE);
        // Set after changeState, so the first story render builds the first story screen.
        this.tutorialPending = true;
    }

    /**
     * show the loading screen at once
     */
    private void beginFrame() {
        // Repaints at once, so the loading screen shows before slow work on this thread starts.
        this.loading = true;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * draw a full progress bar once more and hide the loading screen
     */
    private void endFrame() {
        // Draws a full bar once, then hides the loading screen and resets the counters.
        if (this.loading) {
            loadTotal = 1;
            loadDone = 1;
            this.repaint();
            this.serviceRepaints();
            this.loading = false;
            loadTotal = 0;
            loadDone = 0;
        }
    }

    private void quit() {
        this.stopTune();
        switching = true;
        // notifyDestroyed does not call destroyApp, so the game loop is ended here.
        exiting = true;
        this.midlet.notifyDestroyed();
    }

    /**
     * Saves the setting and swaps the menu label, so the item shows the new state.
     */
    private void enableSound() {
        settings.setSound(true);
        this.recordStore.setString(SaveStore.KEY_SOUND, "1");
        this.mainMenu.replaceLabel(Strings.get(Strings.SOUND_OFF), Strings.get(Strings.SOUND_ON));
    }

    private void disableSound() {
        settings.setSound(false);
        this.recordStore.setString(SaveStore.KEY_SOUND, "0");
        this.mainMenu.replaceLabel(Strings.get(Strings.SOUND_ON), Strings.get(Strings.SOUND_OFF));
        this.stopTune();
    }

    private void enableMusic() {
        SaveStore.musicOn = true;
        this.recordStore.setString(SaveStore.KEY_MUSIC, "1");
        this.mainMenu.replaceLabel(Strings.get(Strings.MUSIC_OFF), Strings.get(Strings.MUSIC_ON));
    }

    private void disableMusic() {
        SaveStore.musicOn = false;
        this.recordStore.setString(SaveStore.KEY_MUSIC, "0");
        this.mainMenu.replaceLabel(Strings.get(Strings.MUSIC_ON), Strings.get(Strings.MUSIC_OFF));
    }

    /**
     * Shows the loading screen first. With no saved game nothing else happens, and the next state
     * change hides it.
     */
    private void continueSaved() {
        this.beginFrame();
        if (this.recordStore.hasRecords()) {
            this.loadSaved();
            this.setState(this.infoState);
        }
    }

    private void showHelp() {
        this.openHelp();
    }

    private void openOptions() {
        this.setState(this.optionsState);
    }

    /**
     * Goes back to the state before the pause without loading anything. Timers are reset so the
     * pause time does not count.
     */
    private void resumeFromPause() {
        state = this.previousState;
        this.resetTimers();
        this.resetFrameTimer();
        if (settings.soundOn) {
            this.playResumeTune();
        }
    }

    private void exitApp() {
        this.quit();
    }

    /**
     * leave the pause screen: back to the title screen
     * unless the game was paused there
     */
    private void returnToPrevious() {
        // Back from a pause taken during play, the title screen is loaded. A pause taken on the
        // title screen simply resumes it.
        if (this.previousState != this.titleState) {
            this.setState(this.titleState);
            return;
        }
        state = this.previousState;
        this.resetTimers();
        this.resetFrameTimer();
        if (settings.soundOn) {
            this.playResumeTune();
        }
    }

    private void toggleSound() {
        if (!settings.soundOn) {
            // Sound is switched on with a second argument of false here, unlike enableSound; the
            // resume tune is not played from this path.
            settings.setSound(true, false);
            this.recordStore.setString(SaveStore.KEY_SOUND, "1");
            return;
        }
        settings.setSound(false);
        this.recordStore.setString(SaveStore.KEY_SOUND, "0");
        this.stopTune();
    }

    private void openItems() {
        this.buildItemsScreen();
    }

    private void openScores() {
        this.buildScoreScreen();
    }

    /**
     * run the selected main menu item
     */
    private void onMenuSelect() {
        // Items are matched by their label in the current language. A sound or music item shows
        // the current setting, so choosing "off" turns it on.
        String selected = this.mainMenu.getSelected();
        if (selected.equals(Strings.get(Strings.NEW_GAME))) {
            this.newGame();
            return;
        }
        if (selected.equals(Strings.get(Strings.CONTINUE))) {
            this.continueSaved();
            return;
        }
        if (selected.equals(Strings.get(Strings.ITEMS))) {
            this.openItems();
            return;
        }
        if (selected.equals(Strings.get(Strings.ABOUT))) {
            this.showHelp();
            return;
        }
        if (selected.equals(Strings.get(Strings.OPTIONS))) {
            this.openOptions();
            return;
        }
        if (selected.equals(Strings.get(Strings.EXIT))) {
            this.quit();
            return;
        }
        if (selected.equals(Strings.get(Strings.SOUND_OFF))) {
            this.enableSound();
            return;
        }
        if (selected.equals(Strings.get(Strings.SOUND_ON))) {
            this.disableSound();
            return;
        }
        if (selected.equals(Strings.get(Strings.MUSIC_OFF))) {
            this.enableMusic();
            return;
        }
        if (selected.equals(Strings.get(Strings.MUSIC_ON))) {
            this.disableMusic();
            return;
        }
        if (selected.equals(Strings.get(Strings.HIGH_SCORES))) {
            this.openScores();
        }
    }

    private void buildTutorialA(Dialog d) {
        d.addLine(Strings.get(Strings.TUTORIAL_A_TITLE), Align.CENTER, Align.TITLE);
        d.addLine(" ", Align.LEFT, Align.NORMAL);
        d.addLine(Strings.get(Strings.TUTORIAL_A_TEXT), Align.CENTER, Align.NORMAL);
    }

    private void buildTutorialB(Dialog d) {
        d.addLine(Strings.get(Strings.TUTORIAL_B_TITLE), Align.CENTER, Align.TITLE);
        d.addLine(" ", Align.LEFT, Align.NORMAL);
        d.addImage(this.makeIcon(TILE_5), Align.CENTER);
        d.addLine(" ", Align.LEFT, Align.NORMAL);
        d.addLine(Strings.get(Strings.TUTORIAL_B_TEXT), Align.CENTER, Align.NORMAL);
    }

    private void buildTutorialC(Dialog d) {
        d.addLine(Strings.get(Strings.TUTORIAL_C_TEXT), Align.CENTER, Align.NORMAL);
        d.addLine(" ", Align.LEFT, Align.NORMAL);
        d.addImage(this.makeIcon(TILE_2), Align.CENTER);
        d.addLine(" ", Align.LEFT, Align.NORMAL);
    }

    /**
     * add the description of the given tile to a dialog
     *
     * @param d         dialog to build onto
     * @param whichItem tile code to describe
     */
    private void buildItemDescription(Dialog d, int whichItem) {
        // Each item gets a title, its tile picture and its text, with blank lines between.
        if (whichItem == TILE_1) {
            d.addLine(Strings.get(Strings.TILE_1_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_1), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_1_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_3) {
            d.addLine(Strings.get(Strings.TILE_3_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_3), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_3_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_4) {
            d.addLine(Strings.get(Strings.TILE_4_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_4), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_4_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_2) {
            d.addLine(Strings.get(Strings.TILE_2_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_2), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_2_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            return;
        }
        if (whichItem == TILE_5) {
            d.addLine(Strings.get(Strings.TILE_5_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_5), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_5), TILE_5, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_5_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_6) {
            d.addLine(Strings.get(Strings.TILE_6_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_6), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_6), TILE_6, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_6_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_7) {
            d.addLine(Strings.get(Strings.TILE_7_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_7), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_7), TILE_7, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_7_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        // Bombs 53 to 55 and 71 to 73 show the counts of the pulse tiles 5, 6 and 7 with the same
        // blast size.
        if (whichItem == TILE_53) {
            d.addLine(Strings.get(Strings.TILE_53_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_53), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_5), TILE_5, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_53_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_54) {
            d.addLine(Strings.get(Strings.TILE_54_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_54), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_6), TILE_6, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_54_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_55) {
            d.addLine(Strings.get(Strings.TILE_55_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_55), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_7), TILE_7, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_55_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_71) {
            d.addLine(Strings.get(Strings.TILE_71_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_71), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_5), TILE_5, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_71_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_72) {
            d.addLine(Strings.get(Strings.TILE_72_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_72), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_6), TILE_6, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_72_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_73) {
            d.addLine(Strings.get(Strings.TILE_73_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_73), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addValue(this.itemCount(TILE_7), TILE_7, Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_73_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_74) {
            d.addLine(Strings.get(Strings.TILE_74_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.TILE_74_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        if (whichItem == TILE_75) {
            d.addLine(Strings.get(Strings.TILE_75_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(TILE_75), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.TILE_75_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            return;
        }
        // Carriable tiles show the count label with no value under it.
        if (this.isCarriable(whichItem)) {
            d.addLine(Strings.get(Strings.CARRY_BOMB_NAME), Align.CENTER, Align.TITLE);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addImage(this.makeIcon(whichItem), Align.CENTER);
            d.addLine(" ", Align.LEFT, Align.TITLE);
            d.addLine(Strings.get(Strings.COUNT_LABEL), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
            d.addLine(Strings.get(Strings.CARRY_BOMB_INFO), Align.CENTER, Align.NORMAL);
            d.addLine(" ", Align.LEFT, Align.NORMAL);
        }
    }

    /**
     * mark the cells hit by a blast: 1 only sets off bombs, 2 also burns the cell
     *
     * @param type 0, 1 or 2 for the small, medium and large pattern
     */
    private void scanBombTiles(int type, int x, int y) {
        // A type other than 0, 1 or 2 leaves pattern null.
        int[][] pattern = null;
        if (type == 0) {
            pattern = blastPatternA;
        }
        if (type == 1) {
            pattern = blastPatternB;
        }
        if (type == 2) {
            pattern = blastPatternC;
        }
        // The pattern is centered on (x, y): for a 5 by 5 pattern at (4, 4) it covers columns and
        // rows 2 to 6. Cells off the board read as 0 and are skipped.
        int left = x - pattern[0].length / 2;
        int top = y - pattern.length / 2;
        for (int row = 0; row < pattern.length; row++) {
            for (int col = 0; col < pattern[0].length; col++) {
                int tx = left + col;
                int ty = top + row;
                if (pattern[row][col] != 0) {
                    if (pattern[row][col] == 1) {
                        if (this.tileAtSafe(tx, ty) > 0 && this.tileAtSafe(tx, ty) < 96
                                && this.isBlocking(this.tileAtSafe(tx, ty))) {
                            this.pendingMoves.addElement(new Point(tx, ty, this.tileAtSafe(tx, ty)));
                        }
                    } else if (pattern[row][col] == 2 && this.tileAtSafe(tx, ty) > 0
                            && this.tileAtSafe(tx, ty) < 96) {
                        if (this.isBlocking(this.tileAtSafe(tx, ty))) {
                            this.pendingMoves.addElement(new Point(tx, ty, this.tileAtSafe(tx, ty)));
                        }
                        this.clearTile(tx, ty);
                    }
                }
            }
        }
    }

    /**
     * the countdown is over: explode the selected bomb
     */
    private void finishMove() {
        // Ends the countdown and starts processing before the explosion, so processPending takes
        // over the queue the blast fills.
        this.countdownActive = false;
        this.processing = true;
        if (!this.player.standing) {
            this.player.restart();
        }
        this.pendingTimer = 0;
        this.hazardTimer = 0;
        this.applyTile(this.selX, this.selY, this.selTile);
    }

    public final void playResumeTune() {
        this.playTune(settings.resumeTune);
    }

    public final void playTune(String tune) {
        settings.playTune(tune, true);

    }

    public final void stopTune() {
        // Each stop starts a new LoadThread.
        new LoadThread(this, true).start();
    }
}
