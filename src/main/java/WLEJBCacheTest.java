/**
 * WebLogic EJBs: 6 values per EJB, in the order the JSP writes them.
 */
public class WLEJBCacheTest extends WLEJBBase {

    public WLEJBCacheTest(String[] args) {
        // Each kept line has seven fields: the name and six values.
        super(args, 6);
    }

    public static void main(String[] args) {
        new WLEJBCacheTest(args).executeTest();
    }
}
