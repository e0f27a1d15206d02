/*
 * Checks what each IAEExclusionStrategy lets Gson write for one ClinVar entry read from a fixed
 * JSON string at version 26. The default strategy is expected to keep the listed ClinVar fields
 * and drop the rest, while the min strategy writes none of them. A last test checks that the min
 * strategy still writes small header classes declared here.
 */
package bd.dbentities.io.iae.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class IAEExclusionStrategyTest {

    /**
     * The entry fills every listed field once and adds dateLastEvaluated and variantType, which
     * the default strategy must drop.
     */
    private static final String ENTRY = "{'accession':'VCV1','variantType':'SNV','rcvs':[{'accession':'RCV1',"
            + "'classifiedConditions':[{'id':'C1','condition':'Asthma','db':'MedGen'}],'classifications':"
            + "{'germlineClassification':{'reviewStatus':'practice guideline','descriptions':"
            + "[{'classification':'Pathogenic','dateLastEvaluated':'2020-01-01'}]}}}],"
            + "'clinicalAssertions':[{'accession':'SCV1','pubMedIds':['1']}]}";

    /**
     * setExclusionStrategies applies to both reading and writing, so a field the strategy excludes
     * is never read in the first place.
     */
    private static String write(IAEExclusionStrategy strategy) {
        Gson gson = new GsonBuilder().setVersion(26).setExclusionStrategies(strategy).create();
        return gson.toJson(gson.fromJson(ENTRY, IAEClinVar.class));
    }

    @Test
    public void defaultStrategyWritesListedClinVarFieldsOnly() {
        String written = write(IAEExclusionStrategy.newDefaultExclusionStrategy());

        assertTrue(written, written.contains("\"accession\":\"VCV1\""));
        assertTrue(written, written.contains("{\"id\":\"C1\",\"condition\":\"Asthma\",\"db\":\"MedGen\"}"));
        assertTrue(written, written.contains("\"reviewStatus\":\"practice guideline\""));
        assertTrue(written, written.contains("\"descriptions\":[{\"classification\":\"Pathogenic\"}]"));
        assertTrue(written, written.contains("{\"accession\":\"SCV1\",\"pubMedIds\":[\"1\"]}"));
        assertFalse(written, written.contains("dateLastEvaluated"));
        assertFalse(written, written.contains("variantType"));
    }

    @Test
    public void minStrategyWritesNoClinVarField() {
        // Because the strategy also applies on reading, "{}" shows that no ClinVar field survives
        // either step.
        assertEquals("{}", write(IAEExclusionStrategy.newMinExclusionStrategy()));
    }

    // The header classes live outside this package; the whitelist keys them by simple name only.
    static class IAEHeader {
        String annotator = "annotator";
        IAEDataSource[] dataSources = {new IAEDataSource()};
    }

    static class IAEDataSource {
        String name = "ClinVar";
        String version = "2024-03";
        String releaseDate = "2024-03-15";
    }

    @Test
    public void minStrategyWritesHeaderDataSources() {
        // No version is set, so @Since plays no part, and every field of both header classes must
        // be written in declaration order.
        Gson gson = new GsonBuilder().setExclusionStrategies(IAEExclusionStrategy.newMinExclusionStrategy()).create();
        assertEquals("{\"annotator\":\"annotator\",\"dataSources\":[{\"name\":\"ClinVar\",\"version\":\"2024-03\","
                + "\"releaseDate\":\"2024-03-15\"}]}", gson.toJson(new IAEHeader()));
    }
}
