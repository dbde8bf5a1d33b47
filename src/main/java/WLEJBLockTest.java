/**
 * WebLogic EJBs: 4 values per EJB, in the order the JSP writes them.
 */
public class WLEJBLockTest extends WLEJBBase {

    public WLEJBLockTest(String[] args) {
        // Each kept line has five fields: the name and four values.
        super(args, 4);
    }

    public static void main(String[] args) {
        new WLEJBLockTest(args).executeTest();
    }
}
