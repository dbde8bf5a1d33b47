/**
 * WebLogic EJBs: 7 values per EJB, in the order the JSP writes them.
 */
public class WLEJBPoolsTest extends WLEJBBase {

    public WLEJBPoolsTest(String[] args) {
        // Each line holds the EJB name and seven values, and WLEJBPoolsTest_DD parses exactly
        // seven.
        super(args, 7);
    }

    public static void main(String[] args) {
        new WLEJBPoolsTest(args).executeTest();
    }
}
