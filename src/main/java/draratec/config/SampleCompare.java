/*
 * Comparison samples, each with a fixed code 1 to 5 from value() and a German label from toString.
 * name() still gives the constant name, which GraphicsConfigDetails stores and reads back with
 * valueOf.
 */
package draratec.config;

public enum SampleCompare {
    allPatients(1),
    allPatientsWithSameDiagnosis(2),
    allPatientsOfThisTherapist(3),
    noCompareSample(4),
    specialNormValues(5);
    private final int value;

    SampleCompare(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
    
    @Override
    public String toString() {
        switch(this) {
            case allPatients: 
                return "Alle Patienten/Therapeuten";
            case allPatientsWithSameDiagnosis: 
                return "Alle Patienten mit gleicher Diagnose";
            case allPatientsOfThisTherapist: 
                return "Alle Patienten dieses Therapeuten";
            case noCompareSample: 
                return "Keine Vergleichsstichprobe anzeigen";
            case specialNormValues: 
                return "Spezielle Normstichprobe";
        }
        // Java requires a return after the switch; every current constant returns before this
        // line.
        return "<Unbekannt>";
    }
}
