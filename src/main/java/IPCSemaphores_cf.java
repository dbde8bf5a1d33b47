/*
 * Reports one row of eight "##NA##" placeholders when meAgentless is false, matching the measure
 * count of 8, and reports nothing when it is true.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class IPCSemaphores_cf extends GenericTest {

        public IPCSemaphores_cf(String[] args) {
                super(args);
                setMeasureCount(8);
                setConfigInfoTestFlag(false);
        }

        public void computeMeasures(Hashtable params) {
                if (meAgentless == false) {
            ArrayList measure = new ArrayList();
            // One placeholder per measure; this count must stay equal to the value passed to
            // setMeasureCount.
            for (int i = 0; i < 8; i++) {
                   measure.add("##NA##");
            }
            addNewMeasure(measure);
			return;
		}

        }

        public static void main(String[] args) {
                IPCSemaphores_cf swap = new IPCSemaphores_cf(args);
                swap.computeMeasures(new Hashtable());
        }
}
