/*
 * Holds the choices for a chart and builds German descriptions of them. These are the tests,
 * points in time, per-test items, subtests and question nodes, graphics type, comparison sample,
 * value transformation and axis range. getConfigAsString and setConfigFromString convert this
 * state to and from a "~~~"-separated string. Each entry in it is a two-letter code, a colon and a
 * value, and both methods handle only the first test in tests. Per-test lists live in
 * testValueMap, whose get creates empty entries on demand. Reading therefore needs tests filled
 * beforehand and a persister factory to resolve item, subtest and node references.
 */
package draratec.config;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import draratec.graphics.renderer.PitIdentifier;

import persister.PersisterFactory;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TreeFactory;

import util.SQLString;

public class GraphicsConfigDetails extends CommonConfigDetails {

    /**
     * Format: <Konfigtype>:<Inhalt>, getrennt durch dreimal ~
     * 
     * @param s
     */
    @Override
    public void setConfigFromString(PersisterFactory pf, String s) {
        // A null string leaves the whole configuration unchanged.
        if (s == null) {
            return;
        }

        // Only the first test is read. Its lists are cleared so the string replaces them instead
        // of appending. testValueMap.get creates the entry if it is missing; without any test, t
        // and tv stay null.
        Test t = tests.isEmpty() ? null : tests.get(0);
        BaseNode tree = null;
        TestValues tv = null;
        if (t != null) {
            tv = testValueMap.get(t);
            tv.items.clear();
            tv.subtests.clear();
            tv.nodes.clear();
        }
        
        // Every code is two letters plus a colon, so the value starts at index 3; "AI:2.5" gives
        // "2.5". Entries shorter than three characters are skipped, and unknown codes match no
        // branch and are ignored.
        String [] l = s.trim().split("~~~");
        for (String conf : l) {
            if (conf == null || conf.length() < 3) {
                continue;
            }
            String value = conf.substring(3);
            
            if(conf.startsWith("SC:")) {
                // valueOf needs the exact constant name that name() writes; other text throws
                // IllegalArgumentException.
                sampleCompare = SampleCompare.valueOf(value);
            } else
            if(conf.startsWith("SN:")) {
                // getConfigAsString writes "null" for a test without a chosen name
                if (value.equals("null")) sampleCompareNormValueNames.remove(t);
                else sampleCompareNormValueNames.put(t, value);
            } else
            if(conf.startsWith("ZT:")) {
                // Any value other than exactly "true" sets false.
                zTransformationEnabled = value.equals("true");
            } else
            if(conf.startsWith("ES:")) {
                effectStrengthEnabled = value.equals("true");
            } else
            if(conf.startsWith("TS:")) {
                transformSample = SampleCompare.valueOf(value);
            } else
            if(conf.startsWith("TN:")) {
                if (value.equals("null")) transformNormValueNames.remove(t);
                else transformNormValueNames.put(t, value);
            } else
            if(conf.startsWith("AM:")) {
                manualAxisSettings = value.equals("true");
            } else
            if(conf.startsWith("AI:")) {
                // A malformed number throws NumberFormatException and ends the parsing.
                axisMinimum = Double.parseDouble(value);
            } else
            if(conf.startsWith("AA:")) {
                axisMaximum = Double.parseDouble(value);
            } else
            if(conf.startsWith("AS:")) {
                axisStepSize = Double.parseDouble(value);
            } else
            if(conf.startsWith("IT:")) {
                // Items are resolved for test t in the order of their IT entries, which becomes
                // the list order.
                long valueAsLong = Long.parseLong(value);
                Item item = pf.getItem(t, valueAsLong);
                tv.items.add(item);
            } else
            if(conf.startsWith("NO:")) {
                // The tree is built lazily on the first NO entry and reused for the later ones, so
                // a call builds at most one tree.
                if (tree == null) {
                    TreeFactory treeFactory = new TreeFactory(pf);
                    tree = treeFactory.createTestTree(t);
                }
                // The value is the node path as written by getPathAsNodeNumberString.
                QuestionNode node = (QuestionNode)tree.findNode(
                    value, QuestionNode.class);
                
                tv.nodes.add(node);
            } else
            if(conf.startsWith("ST:")) {
                // Subtests are looked up by number within test t.
                long valueAsLong = Long.parseLong(value);
                Subtest subtest = pf.getSubtestPersister()
                    .retrieveByNumber(t, valueAsLong);
                
                tv.subtests.add(subtest);
            } else
            if(conf.startsWith("GT:")) {
                graphicsType = GraphicsType.valueOf(value);
            } 
        }
    }

    /**
     * tests must be non-empty because of get(0). Entries come in a fixed order: scalar settings,
     * then IT, ST and NO entries, and GT last. A test with no stored name yields "SN:null" or
     * "TN:null", which setConfigFromString reads as removing the name.
     */
    public String getConfigAsString() {
        List l = new ArrayList();
        Test t = tests.get(0);
        l.add("SC:" + sampleCompare.name());
        l.add("SN:" + sampleCompareNormValueNames.get(t));
        l.add("ZT:" + zTransformationEnabled);
        l.add("ES:" + effectStrengthEnabled);
        l.add("TS:" + transformSample.name());
        l.add("TN:" + transformNormValueNames.get(t));
        l.add("AM:" + manualAxisSettings);
        l.add("AI:" + axisMinimum);
        l.add("AA:" + axisMaximum);
        l.add("AS:" + axisStepSize);

        // get creates an empty entry when none exists, so the loops then add nothing.
        TestValues tv = testValueMap.get(t);
        for (Item i : tv.items) {
            l.add("IT:" + i.dbItemNo);
        }
        for (Subtest s : tv.subtests) {
            l.add("ST:" + s.dbSubtestNo);
        }
        for (QuestionNode n : tv.nodes) {
            l.add("NO:" + n.getPathAsNodeNumberString());
        }
        l.add("GT:" + graphicsType.name());

        return SQLString.concat(l, "~~~", false);
    }

    /** 
     * Die anzuzeigenden tests.
     */
    public List<Test> tests = new ArrayList<Test>();

    /** 
     * Die anzuzeigenden Zeitpunkte.
     */
    public List<PitIdentifier> pointInTime = new ArrayList<PitIdentifier>();

    /**
     * Die anzuzeigenden Daten pro Test. get() legt für einen noch nicht
     * vorhandenen Test einen leeren Eintrag an.
     */
    public Map<Test, TestValues> testValueMap = new HashMap<Test, TestValues>() {
        // Only get is overridden; entrySet, containsKey and the rest see just the entries created
        // so far. A key that is not a Test throws ClassCastException when the entry is created.
        @Override
        public TestValues get(Object key) {
            TestValues value = super.get(key);
            if(value == null) {
                value = new TestValues();
                this.put((Test)key, value);
            }
            return value;
        }
    };

    /**
     * Anzuzeigende Art der Grafik.
     */
    public GraphicsType graphicsType = GraphicsType.graph;

    // Ab hier: Ergebnis-Transformationen
    /**
     * Die Vergleichsstichprobe, standardmäßig "allPatients".
     */
    public SampleCompare sampleCompare = SampleCompare.allPatients;
    
    /**
     * Für "sampleCompare" == specialNormValues: die dabei gewählten Norm-Values.
     * Dies wird pro Test gespeichert.
     * Immer zusammen mit dem Vergleich gespeichert!
     */
    public Map<Test, String> sampleCompareNormValueNames = new HashMap<Test, String>();

    /**
     * provider, providerRole, patient and pointInTime are not written by getConfigAsString, so
     * setConfigFromString leaves them as they are.
     */
    public Therapeut provider;

    /**
     * Die gewählte Beziehung zwischen Provider und Patient (wenn aktuell vorhanden).
     */
    public ZPT_Rollen providerRole; 
    
    public Klient patient;

    /**
     * Stored as ZT and ES entries; both are false by default.
     */
    public boolean zTransformationEnabled;
    public boolean effectStrengthEnabled;
    /**
     * Die Vergleichsdaten, mit denen bei
     * zTransformationEnabled bzw. effectStrengthEnabled
     * die eigenen Daten verrechnet werden.
     */
    public SampleCompare transformSample = SampleCompare.noCompareSample;
    
    /**
     * Für "transformSample" == specialNormValues: die dabei gewählten Norm-Values.
     * Dies wird pro Test gespeichert.
     * Immer zusammen mit der Transformation gespeichert!
     */
    public Map<Test, String> transformNormValueNames = new HashMap<Test, String>();

    //////////////////////////////////////////////////////////////////////////////
    // Das Folgende ist unabhängig von den Tests

    public boolean manualAxisSettings;
    /**
     * Stored as AI, AA and AS entries; each is 0.0 by default.
     */
    public double axisMinimum;
    public double axisMaximum;
    public double axisStepSize;

    /**
     * Joins dbName and dbVorname with a comma, or gives a placeholder when no patient is set.
     */
    public String getPatientName() {
        return (patient == null)
            ? "<Kein Patient gewählt>"
            : patient.dbName + ", " + patient.dbVorname;
    }

    /**
     * The role is appended in parentheses only when set: dbName "A", dbVorname "B" and dbRolle "R"
     * give "A, B (R)".
     */
    public String getProviderName() {
        return (provider == null)
            ? "<Kein Dienstleister gewählt>"
            : provider.dbName + ", " + provider.dbVorname +
                (providerRole == null ? "" : (" (" + providerRole.dbRolle + ")"));
    }

    /**
     * Uses the list's own text form, such as "[t1, t2]".
     */
    public String getTestName() {
        return (tests.isEmpty()) ? "<Kein Test gewählt>" : tests.toString();
    }

    /**
     * A null or empty list yields the same placeholder.
     */
    public String getTimeDescription() {
        if(pointInTime == null || pointInTime.isEmpty()) {
            return "<Alle Sitzungen/letzte Sitzung>";
        } else {
            return pointInTime.toString();
        }
    }

    /**
     * Iterates entrySet directly, so no entries are created here. Each test gives its name, its
     * TestValues text and a blank line.
     */
    public String getTestValuesDescription() {
        String s = "";
        for(Map.Entry<Test, TestValues> entry : testValueMap.entrySet()) {
            s += entry.getKey().toString() + "\n" + entry.getValue() + "\n\n";
        }
        return s;
    }

    public String getGraphicsTypeDescription() {
        return graphicsType.value();
    }

    /**
     * Empty when neither flag is set. With both flags and specialNormValues this gives
     * "z-Transformation in Effektstärke (Basis: Spezielle Normstichprobe {t=name})", using the
     * map's text form.
     */
    public String getValueTransformationDescription() {
        String s = "";
        if(zTransformationEnabled) {
            s += "z-Transformation ";
        }
        if(effectStrengthEnabled) {
            s += "in Effektstärke ";
        }
        if(zTransformationEnabled || effectStrengthEnabled) {
            s += "(Basis: ";
            s += transformSample.toString();
            if(transformSample == SampleCompare.specialNormValues) {
                s += " " + transformNormValueNames.toString();
            }
            s += ")";
        }
        return s;
    }

    /**
     * With specialNormValues and exactly one stored name, that name alone replaces the label; with
     * zero or several names, the label is followed by ": " and the map text. Other samples give
     * just the label.
     */
    public String getSampleCompareDescription() {
        String s = sampleCompare.toString();
        if(sampleCompare == SampleCompare.specialNormValues) {
            if(sampleCompareNormValueNames.size() == 1) {
                s = sampleCompareNormValueNames.values().iterator().next();
            } else {
                s += ": " + sampleCompareNormValueNames;
            }
        }
        return s;
    }
}
