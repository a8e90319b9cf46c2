/**
 * Every text the game shows, in English (language 0) and German (language 1).
 */
public final class Strings {
    /**
     * Each id is a position shared by every table in TEXTS: get(id) returns element id of the
     * chosen language's table. The ids run from 0 to 88 with no gap and no repeat, and both tables
     * hold their texts in exactly this order. A new text needs the next free id and a string at
     * that position in every table; putting one in the middle shifts every later text by one.
     */
    public static final int ABOUT = 0;
    /**
     * These are the two lines of the about screen: in English a one-sentence goal of the game,
     * then a version line that also says Fire goes back.
     */
    public static final int ABOUT_TEXT_1 = 1;
    public static final int ABOUT_TEXT_2 = 2;
    public static final int CONTINUE = 3;
    /**
     * Whatever the name says, the text is a blast label: "Blast:" in English and "Explosion:" in
     * German.
     */
    public static final int COUNT_LABEL = 4;
    /**
     * This is also the last entry of the pause screen, where PauseScreen shows it as ACTION_EXIT.
     */
    public static final int EXIT = 5;
    /**
     * These are three lines of the closing screen, whose heading is GAME_COMPLETE_TITLE; the
     * English first line speaks of 50 levels in 10 worlds.
     */
    public static final int GAME_COMPLETE_TEXT_1 = 6;
    public static final int GAME_COMPLETE_TEXT_2 = 7;
    public static final int GAME_COMPLETE_TEXT_3 = 8;
    public static final int GAME_COMPLETE_TITLE = 9;
    /**
     * This heads the score table; SaveStore fills a new store with five default rows of it.
     */
    public static final int HIGH_SCORES = 10;
    public static final int HINT_HEADER = 11;
    public static final int ITEMS = 12;
    /**
     * ITEMS_INTRO_1 to 8 run on in order: a lead line, the heading "Controls", four key lines
     * (arrows, Fire, 1 or 7, # or soft key), then the goal and the warning not to fall.
     */
    public static final int ITEMS_INTRO_1 = 13;
    public static final int ITEMS_INTRO_2 = 14;
    public static final int ITEMS_INTRO_3 = 15;
    public static final int ITEMS_INTRO_4 = 16;
    public static final int ITEMS_INTRO_5 = 17;
    public static final int ITEMS_INTRO_6 = 18;
    public static final int ITEMS_INTRO_7 = 19;
    public static final int ITEMS_INTRO_8 = 20;
    /**
     * These head the two parts of the items list: floors first, then bombs.
     */
    public static final int ITEMS_SECTION_1 = 21;
    public static final int ITEMS_SECTION_2 = 22;
    public static final int LEVEL_CLEARED = 23;
    public static final int LEVEL_LABEL = 24;
    public static final int LIVES_LABEL = 25;
    public static final int LOADING = 26;
    public static final int MUSIC_OFF = 27;
    public static final int MUSIC_ON = 28;
    public static final int NEW_GAME = 29;
    public static final int OPTIONS = 30;
    public static final int SCORE_LABEL = 31;
    /**
     * PauseScreen reads settings.soundOn on every frame and shows SOUND_ON while it is true,
     * SOUND_OFF otherwise. The entry therefore names the state in force, not what a press would
     * do.
     */
    public static final int SOUND_OFF = 32;
    public static final int SOUND_ON = 33;
    /**
     * Story one is a single text under its title; story two has two lines of text, a title and a
     * footer, "Good luck!" in English.
     */
    public static final int STORY_1_TEXT = 34;
    public static final int STORY_1_TITLE = 35;
    public static final int STORY_2_FOOTER = 36;
    public static final int STORY_2_TEXT_1 = 37;
    public static final int STORY_2_TEXT_2 = 38;
    public static final int STORY_2_TITLE = 39;
    /**
     * TILE_n_INFO and TILE_n_NAME come in pairs, INFO at the even id and NAME at the odd one after
     * it; the n in the name is not the id. For example TILE_5_NAME is 55, whose English text is
     * "Small bomb", and TILE_5_INFO is 54, its 3-2-1 description.
     */
    public static final int TILE_1_INFO = 40;
    public static final int TILE_1_NAME = 41;
    public static final int TILE_2_INFO = 42;
    public static final int TILE_2_NAME = 43;
    public static final int TILE_3_INFO = 44;
    public static final int TILE_3_NAME = 45;
    public static final int TILE_4_INFO = 46;
    public static final int TILE_4_NAME = 47;
    /**
     * The 53 to 55 pairs describe the small, medium and large step bombs, which light when the man
     * steps off them.
     */
    public static final int TILE_53_INFO = 48;
    public static final int TILE_53_NAME = 49;
    public static final int TILE_54_INFO = 50;
    public static final int TILE_54_NAME = 51;
    public static final int TILE_55_INFO = 52;
    public static final int TILE_55_NAME = 53;
    public static final int TILE_5_INFO = 54;
    public static final int TILE_5_NAME = 55;
    public static final int TILE_6_INFO = 56;
    public static final int TILE_6_NAME = 57;
    /**
     * The 71 to 73 pairs are the small, medium and large linked bombs; the 74 pair is the pulsing
     * bomb and the 75 pair the teleport.
     */
    public static final int TILE_71_INFO = 58;
    public static final int TILE_71_NAME = 59;
    public static final int TILE_72_INFO = 60;
    public static final int TILE_72_NAME = 61;
    public static final int TILE_73_INFO = 62;
    public static final int TILE_73_NAME = 63;
    public static final int TILE_74_INFO = 64;
    public static final int TILE_74_NAME = 65;
    public static final int TILE_75_INFO = 66;
    public static final int TILE_75_NAME = 67;
    /**
     * TILE_7 is the large bomb, whose text calls its blast the biggest of all; TILE_5 and TILE_6
     * are the small and medium ones.
     */
    public static final int TILE_7_INFO = 68;
    public static final int TILE_7_NAME = 69;
    public static final int TIP_HEADER = 70;
    /**
     * Tutorial pages A (the camera) and B (lighting a bomb) each have a title and a text; C has
     * only a text, about burning floor.
     */
    public static final int TUTORIAL_A_TEXT = 71;
    public static final int TUTORIAL_A_TITLE = 72;
    public static final int TUTORIAL_B_TEXT = 73;
    public static final int TUTORIAL_B_TITLE = 74;
    public static final int TUTORIAL_C_TEXT = 75;
    /**
     * This pair follows the tutorial ids although it is not one of them, and it keeps INFO before
     * NAME, as the tile pairs do.
     */
    public static final int CARRY_BOMB_INFO = 76;
    public static final int CARRY_BOMB_NAME = 77;
    public static final int WORLD_LABEL = 78;
    public static final int ZONE_COMPLETE_TEXT = 79;
    public static final int ZONE_COMPLETE_TITLE = 80;
    /**
     * This is "On to world" in English; the text holds no number of its own.
     */
    public static final int ZONE_COMPLETE_WORLD = 81;
    public static final int ZONE_START_PROMPT = 82;
    /**
     * PAUSED heads the pause screen. RESUME, the current sound entry, BACK_TO_TITLE and EXIT
     * follow it, in the order of PauseScreen's ACTION_ values 0 to 3.
     */
    public static final int PAUSED = 83;
    public static final int RESUME = 84;
    public static final int BACK_TO_TITLE = 85;
    /**
     * LANGUAGE heads the options screen. Menu lists ENGLISH, then GERMAN, in the same order as the
     * tables, so entry i also selects table i.
     */
    public static final int LANGUAGE = 86;
    /**
     * Both tables hold the same two names, "English" and "Deutsch", so each language shows under
     * its own name whichever one is chosen.
     */
    public static final int ENGLISH = 87;
    public static final int GERMAN = 88;
    /** the language used when none is stored */
    public static int defaultLanguage = 0;
    /** the chosen language, an index into TEXTS */
    public static int chosenLanguage = 0;

    // One table per language, each in the order of the ids above.
    private static final String[][] TEXTS = {
        {
            "ABOUT",
            "Blow up every bomb on the floating board and keep your feet on the tiles.",
            "Version 1.0 - press Fire to go back.",
            "CONTINUE",
            "Blast:",
            "EXIT",
            "You have cleared all 50 levels in all 10 worlds.",
            "Not one bomb is left in the sky, and the man can rest at last.",
            "Thank you for playing!",
            "Well done!",
            "HIGH SCORES",
            "Hint",
            "ITEMS",
            "Everything you will meet on the board.",
            "Controls",
            "Arrows: walk",
            "Fire: light, take or use a bomb",
            "1 or 7: look over the board",
            "# or soft key: pause",
            "Blow up every bomb to clear a level.",
            "Do not fall off the board!",
            "Floors",
            "Bombs",
            "Level cleared!",
            "Level",
            "Lives",
            "Loading...",
            "MUSIC OFF",
            "MUSIC ON",
            "NEW GAME",
            "OPTIONS",
            "Score",
            "SOUND OFF",
            "SOUND ON",
            "High above the clouds float boards of tiles, and someone has covered them with bombs.",
            "Bombs in the sky",
            "Good luck!",
            "Light every bomb, take your one step and watch it burst.",
            "Fifty levels in ten worlds wait for you, by day and by night.",
            "Your task",
            "Plain floor. Walk on it as often as you like, but a blast burns it away.",
            "Floor",
            "Burns away once you step off it. Plan your path!",
            "Burning floor",
            "Never burns, not even in a blast. A safe place to stand.",
            "Stone floor",
            "Carries you on in the direction you were walking.",
            "Slide",
            "Lights when you step off it. You cannot move until it bursts.",
            "Small step bomb",
            "Lights when you step off it. Step onto stone floor: you must wait until it bursts.",
            "Medium step bomb",
            "Lights when you step off it. Find a safe place to wait for the big blast.",
            "Large step bomb",
            "Press Fire to light it. The count runs 3-2-1: one step beside it is safe.",
            "Small bomb",
            "Press Fire to light it. A bigger blast: step onto stone floor.",
            "Medium bomb",
            "Light one linked bomb and all the others go off with it.",
            "Small linked bomb",
            "Linked to the others: lighting one sets off all of them.",
            "Medium linked bomb",
            "Linked to the others. Wait on stone floor when the chain goes off.",
            "Large linked bomb",
            "Pulses from small to medium to large. Light it when its size suits you.",
            "Pulsing bomb",
            "Step on it and you are sent to another teleport.",
            "Teleport",
            "Press Fire to light it. The biggest blast of all: step onto stone floor.",
            "Large bomb",
            "Tip",
            "Press 1 or 7 to look over the board with the arrows. Any other key brings you back.",
            "Camera",
            "Stand on a bomb and press Fire to light it. You get one step: wait beside it!",
            "Light a bomb",
            "This floor burns away once you leave it. Plan your path before you move.",
            "Press Fire to take it or use it. Carry it over your head to a socket of its colour and put it down there.",
            "Carry bomb",
            "World",
            "All five levels are clear.",
            "World cleared!",
            "On to world",
            "Press any key",
            "PAUSED",
            "RESUME",
            "TITLE MENU",
            "Language",
            "English",
            "Deutsch",
        },
        {
            "INFO",
            "Spreng jede Bombe auf dem schwebenden Brett und bleib auf den Feldern.",
            "Version 1.0 - Feuer f\u00fchrt zur\u00fcck.",
            "WEITER",
            "Explosion:",
            "BEENDEN",
            "Du hast alle 50 Level in allen 10 Welten geschafft.",
            "Keine Bombe ist mehr am Himmel, und der Mann kann endlich ruhen.",
            "Danke f\u00fcrs Spielen!",
            "Geschafft!",
            "BESTENLISTE",
            "Hinweis",
            "FELDER",
            "Alles, was dir auf dem Brett begegnet.",
            "Steuerung",
            "Pfeile: gehen",
            "Feuer: Bombe z\u00fcnden, nehmen, setzen",
            "1 oder 7: Brett ansehen",
            "# oder Softkey: Pause",
            "Spreng jede Bombe, um ein Level zu schaffen.",
            "Fall nicht vom Brett!",
            "B\u00f6den",
            "Bomben",
            "Level geschafft!",
            "Level",
            "Leben",
            "Laden...",
            "MUSIK AUS",
            "MUSIK AN",
            "NEUES SPIEL",
            "OPTIONEN",
            "Punkte",
            "TON AUS",
            "TON AN",
            "Hoch \u00fcber den Wolken schweben Bretter aus Feldern, und jemand hat sie mit Bomben bedeckt.",
            "Bomben am Himmel",
            "Viel Gl\u00fcck!",
            "Z\u00fcnde jede Bombe, mach deinen einen Schritt und sieh zu, wie sie platzt.",
            "F\u00fcnfzig Level in zehn Welten warten auf dich, bei Tag und bei Nacht.",
            "Deine Aufgabe",
            "Einfacher Boden. Du kannst ihn beliebig oft betreten, aber eine Explosion verbrennt ihn.",
            "Boden",
            "Verbrennt, sobald du ihn verl\u00e4sst. Plane deinen Weg!",
            "Brennender Boden",
            "Brennt nie, auch nicht in einer Explosion. Ein sicherer Platz.",
            "Steinboden",
            "Tr\u00e4gt dich in deiner Laufrichtung weiter.",
            "Rutsche",
            "Z\u00fcndet, wenn du sie verl\u00e4sst. Du kannst dich nicht bewegen, bis sie platzt.",
            "Kleine Trittbombe",
            "Z\u00fcndet, wenn du sie verl\u00e4sst. Tritt auf Steinboden: Du musst warten, bis sie platzt.",
            "Mittlere Trittbombe",
            "Z\u00fcndet, wenn du sie verl\u00e4sst. Warte an einem sicheren Platz auf den gro\u00dfen Knall.",
            "Gro\u00dfe Trittbombe",
            "Mit Feuer z\u00fcnden. Dann l\u00e4uft 3-2-1: ein Schritt daneben ist sicher.",
            "Kleine Bombe",
            "Mit Feuer z\u00fcnden. Eine gr\u00f6\u00dfere Explosion: tritt auf Steinboden.",
            "Mittlere Bombe",
            "Z\u00fcnde eine verbundene Bombe, und alle anderen gehen mit hoch.",
            "Kleine Kettenbombe",
            "Mit den anderen verbunden: Eine z\u00fcnden sprengt alle.",
            "Mittlere Kettenbombe",
            "Mit den anderen verbunden. Warte auf Steinboden, wenn die Kette hochgeht.",
            "Gro\u00dfe Kettenbombe",
            "W\u00e4chst von klein \u00fcber mittel zu gro\u00df. Z\u00fcnde sie, wenn die Gr\u00f6\u00dfe passt.",
            "Pulsbombe",
            "Tritt darauf, und du landest bei einem anderen Teleporter.",
            "Teleporter",
            "Mit Feuer z\u00fcnden. Die gr\u00f6\u00dfte Explosion: tritt auf Steinboden.",
            "Gro\u00dfe Bombe",
            "Tipp",
            "Dr\u00fccke 1 oder 7 und sieh dir das Brett mit den Pfeilen an. Jede andere Taste bringt dich zur\u00fcck.",
            "Kamera",
            "Stell dich auf eine Bombe und dr\u00fccke Feuer. Du hast einen Schritt: warte daneben!",
            "Bombe z\u00fcnden",
            "Dieser Boden verbrennt, sobald du ihn verl\u00e4sst. Plane deinen Weg, bevor du losgehst.",
            "Mit Feuer nehmen oder setzen. Trag sie \u00fcber dem Kopf zu einem Sockel ihrer Farbe und setz sie dort ab.",
            "Tragebombe",
            "Welt",
            "Alle f\u00fcnf Level sind geschafft.",
            "Welt geschafft!",
            "Weiter zu Welt",
            "Beliebige Taste",
            "PAUSE",
            "WEITERSPIELEN",
            "HAUPTMEN\u00dc",
            "Sprache",
            "English",
            "Deutsch",
        },
    };

    /**
     * the text with the given id in the chosen language
     */
    public static String get(int id) {
        // The table is looked up on every call, so a language that Menu switches shows from the
        // next call on; nothing is cached. Example: with chosenLanguage 1, get(PAUSED) takes
        // TEXTS[1][83], which is "PAUSE". An id outside 0 to 88, or a language other than 0 or 1,
        // throws ArrayIndexOutOfBoundsException; Menu keeps chosenLanguage in range by taking it
        // modulo its two names.
        return TEXTS[chosenLanguage][id];
    }
}
