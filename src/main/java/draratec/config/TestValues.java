/*
 * Per-test selection of subtests, items and question nodes for a chart, with a German text form
 * for display. GraphicsConfigDetails keeps one instance per test and refills its lists when
 * reading a stored configuration.
 */
package draratec.config;

import entity.Item;
import entity.Subtest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import testtree.QuestionNode;

/** 
 * Definiert alle wählbaren Daten für einen Test, der in den Grafiken
 * ausgewählt wurde.
 */
public class TestValues {
     
    /**
     * Three distinct int codes, 1 to 3.
     */
    public final static int SHOW_ITEMS = 1;
    public final static int SHOW_SUMMARY_SUBTEST = 2;
    public final static int SHOW_SUBTESTS = 3;
    
    /**
     * Die im Test anzuzeigenden Subtests.
     */
    public List<Subtest> subtests = new ArrayList<Subtest>();
    
    /**
     * Alle im Test anzuzeigenden items.
     */
    public List<Item> items = new ArrayList<Item>();

    /**
     * Antwortknoten, die im Fragebogen anzuzeigen sind.
     */
    public List<QuestionNode> nodes = new ArrayList<QuestionNode>();
    
    @Override
    public String toString() {
        // Sections come in the order subtests, items, nodes. A later section starts on a new,
        // indented line only when text already exists, and all-empty lists give "". One subtest
        // numbered 3 named "X" plus items [i] give "    Subtests: 3 - X\n    Items: [i]".
        String s = "";
        if(!subtests.isEmpty()) {
            s += "    Subtests: ";
            Iterator<Subtest> stIter = subtests.iterator();
            while(stIter.hasNext()) {
                Subtest st = stIter.next();
                // A null subtest prints "<null>" instead of failing; the conditional applies to
                // the whole concatenation after the colon.
                s += st == null ? "<null>" : st.dbSubtestNo + " - " +
                        st.dbSubtestName;
                // The separator goes only between entries, never after the last one.
                if(stIter.hasNext()) {
                    s += ",  ";
                }
            }
        }
        if(!items.isEmpty()) {
            s += (s.equals("") ? "" : "\n    ");
            s += "Items: " + items.toString();
        }
        if(!nodes.isEmpty()) {
            // This separator has a space before the newline, unlike the one for items.
            s += (s.equals("") ? "" : " \n    ");
            s += "Knoten: " + nodes.toString();
        }
        return s;
    }
    
    /**
     * Same effect as clearing the three lists one by one.
     */
    public void clear() {
        subtests.clear();
        items.clear();
        nodes.clear();
    }
}
