package unnamed;

/**
 * Provides coordinate value arrays together with their offsets
 */
public abstract class CurveParams {

    /**
     * Each values array goes with the offset from its matching get*Offset method.
     */
    public abstract float[] getXValues();

    public abstract float getXOffset();

    public abstract float[] getYValues();

    public abstract float getYOffset();

}
