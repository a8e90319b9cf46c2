/**
 * Optional loading bar of a host that shows its own: the canvas ticks it once per loading step.
 */
public interface ProgressListener {

    /**
     * one more loading step is done
     */
    void tick();
}
