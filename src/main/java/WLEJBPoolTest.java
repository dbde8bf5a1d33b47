/**
 * WebLogic EJBs: 4 values per EJB, in the order the JSP writes them.
 */
public class WLEJBPoolTest extends WLEJBBase {

    public WLEJBPoolTest(String[] args) {
        // Each line holds the EJB name and four values, and WLEJBPoolTest_DD parses exactly four.
        super(args, 4);
    }

    public static void main(String[] args) {
        new WLEJBPoolTest(args).executeTest();
    }
}
