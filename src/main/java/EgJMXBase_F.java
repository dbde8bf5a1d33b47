/**
 * The JMX base of the "_F" test variants (GlassFishBase_F); it connects as EgJMXBase.
 */
public class EgJMXBase_F extends EgJMXBase {

    /**
     * Adds nothing; the arguments are handled exactly as in EgJMXBase.
     */
    public EgJMXBase_F(String[] args) {
        super(args);
    }
}
