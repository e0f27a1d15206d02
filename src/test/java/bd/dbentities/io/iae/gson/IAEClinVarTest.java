/*
 * Specifies how IAEClinVar behaves on JSON read by Gson at version 26 for the nested shape or
 * version 6 for the legacy flat shape. The helpers build RCV and entry JSON with single quotes,
 * which Gson's lenient reading accepts. The tests fix how the primary RCV is chosen, how
 * significance texts are ordered and deduplicated, how convertToLatest folds flat fields into one
 * synthetic RCV and can run twice, how mergeCanonicalFrom joins two entries, and which flat fields
 * count as legacy identity.
 */
package bd.dbentities.io.iae.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class IAEClinVarTest {

    private static IAEClinVar read(double version, String json) {
        return new GsonBuilder().setVersion(version).create().fromJson(json, IAEClinVar.class);
    }

    /**
     * Reads the flat shape at 6 and converts it, so the tests can check legacy data through the
     * nested getters.
     */
    private static IAEClinVar converted(String legacyJson) {
        IAEClinVar clinVar = read(6, legacyJson);
        clinVar.convertToLatest();
        return clinVar;
    }

    /** An RCV with a germline review status and descriptions given as JSON objects. */
    private static String rcv(String accession, String reviewStatus, String... descriptions) {
        // Review status and descriptions sit under germlineClassification. The descriptions arrive
        // as ready JSON objects joined by commas, and passing none gives an empty array.
        return "{'accession':'" + accession + "','classifications':{'germlineClassification':{'reviewStatus':'"
                + reviewStatus + "','descriptions':[" + String.join(",", descriptions) + "]}}}";
    }

    private static String entry(String... rcvs) {
        return "{'rcvs':[" + String.join(",", rcvs) + "]}";
    }

    @Test
    public void nestedEntryIsReadThroughItsPrimaryRcv() {
        // RCV2 has two conditions, the first with an empty name, and the two assertions share
        // PubMed id "2".
        IAEClinVar clinVar = read(26, "{'pubMedIds':['9'],'rcvs':["
                + "{'accession':'RCV1','classifiedConditions':[{'id':'C1','condition':'Asthma'}],"
                + "'classifications':{'germlineClassification':{'reviewStatus':'criteria provided, single submitter'}}},"
                + "{'accession':'RCV2','classifiedConditions':[{'id':'C2','condition':''},{'condition':'Gout'}],"
                + "'classifications':{'germlineClassification':{'reviewStatus':'reviewed by expert panel'}}}],"
                + "'clinicalAssertions':[{'accession':'SCV1','pubMedIds':['1','2']},{'accession':'SCV2','pubMedIds':['2','3']}]}");

        // "reviewed by expert panel" gives RCV2 3 stars against 1 for RCV1, so RCV2 is primary.
        assertEquals("RCV2", clinVar.getPrimaryRcv().getAccession());
        assertEquals("reviewed by expert panel", clinVar.getReviewStatus());
        // The phenotype is taken from the primary RCV, skipping C2's empty name, which leaves
        // "Gout".
        assertEquals("Gout", clinVar.getPhenotype());
        // The flattened list runs across all RCVs in order and drops the empty name.
        assertEquals(Arrays.asList("Asthma", "Gout"), clinVar.getFlattenedPhenotypes());
        // Ids come from the clinical assertions, with "2" kept once. The entry's own "9" is not
        // among them.
        assertEquals(Arrays.asList("1", "2", "3"), clinVar.getFlattenedPubMedIds());
    }

    @Test
    public void primaryRcvHasMostStarsThenMostCompletenessThenComesFirst() {
        String pathogenic = "{'classification':'Pathogenic'}";
        // Stars decide first: practice guideline (4, matched regardless of case) beats a single
        // submitter (1), even though only A has a description.
        assertEquals("B", read(26, entry(rcv("A", "criteria provided, single submitter", pathogenic),
                rcv("B", "Practice guideline"))).getPrimaryRcv().getAccession());
        // At equal stars, the RCV that has a description wins.
        assertEquals("B", read(26, entry(rcv("A", "reviewed by expert panel"),
                rcv("B", "reviewed by expert panel", pathogenic))).getPrimaryRcv().getAccession());
        // Both give 0 stars and neither has descriptions, so the first, A, is kept.
        assertEquals("A", read(26, entry(rcv("A", "no assertion criteria provided"),
                rcv("B", "flagged submission"))).getPrimaryRcv().getAccession());
        // With no RCVs, the primary RCV and the review status are both null, not an error.
        assertNull(read(26, "{}").getPrimaryRcv());
        assertNull(read(26, "{}").getReviewStatus());
    }

    @Test
    public void significanceOrdersRcvsByStarsThenRankThenNewestDateAndDropsRepeats() {
        IAEClinVar clinVar = read(26, entry(
                rcv("R1", "criteria provided, single submitter", "{'classification':'Benign'}",
                        "{'classification':'Uncertain significance'}"),
                rcv("R2", "reviewed by expert panel", "{'classification':'Uncertain significance'}"),
                rcv("R3", "reviewed by expert panel",
                        "{'classification':'Likely pathogenic','dateLastEvaluated':'2019-05-01'}"),
                rcv("R4", "reviewed by expert panel",
                        "{'classification':'Pathogenic/Likely pathogenic','dateLastEvaluated':'2021-02-01'}")));

        // R4 (3 stars, rank 5, 2021) comes before R3 (3 stars, rank 5, 2019), then R2 (3 stars,
        // rank 3), then R1's Benign. R1's "Uncertain significance" repeats R2's text and is
        // dropped.
        assertEquals(Arrays.asList("Pathogenic/Likely pathogenic", "Likely pathogenic", "Uncertain significance",
                "Benign"), clinVar.getSignificance());
        // An RCV without descriptions yields this single placeholder, not an empty list.
        assertEquals(Collections.singletonList("no classification submitted"),
                read(26, entry(rcv("R1", "practice guideline"))).getSignificance());
    }

    @Test
    public void significanceRanksOncogenicityAndSomaticDescriptions() {
        IAEClinVar clinVar = read(26, entry(
                rcv("R1", "criteria provided, single submitter", "{'classification':'Benign'}"),
                "{'accession':'R2','classifications':{'somaticClassification':{'reviewStatus':"
                        + "'criteria provided, single submitter','descriptions':[{'classification':'Tier I - Strong'}]},"
                        + "'oncogenicityClassification':{'descriptions':[{'classification':'Oncogenic'}]}}}"));

        // Oncogenic and Tier I - Strong both rank 6 and come ahead of Benign. The expected order
        // puts the oncogenicity text first, even though it sits in a classification with no review
        // status.
        assertEquals(Arrays.asList("Oncogenic", "Tier I - Strong", "Benign"), clinVar.getSignificance());
    }

    @Test
    public void convertToLatestFoldsFlatFieldsIntoOneSyntheticRcv() {
        // The flat entry has three MedGen ids for two phenotypes, a repeated PubMed id, a blank
        // allele origin and a separate single allele origin.
        IAEClinVar clinVar = converted("{'id':'RCV000001','variationId':'12345','lastUpdatedDate':'2020-01-01',"
                + "'reviewStatus':'criteria provided, single submitter','significance':'Pathogenic',"
                + "'phenotypes':['Asthma','Gout'],'medGenIds':['M1','M2','M3'],'pubMedIds':['1','2','1'],"
                + "'alleleOrigins':['germline',''],'alleleOrigin':'somatic'}");

        // variationId 12345 is zero-padded to nine digits after "VCV".
        assertEquals("VCV000012345", clinVar.getAccession());
        assertEquals(1, clinVar.getRcvs().size());
        // The flat id becomes the accession of the single synthetic RCV.
        assertEquals("RCV000001", clinVar.getPrimaryRcv().getAccession());
        assertEquals("criteria provided, single submitter", clinVar.getReviewStatus());
        assertEquals(Collections.singletonList("Pathogenic"), clinVar.getSignificance());
        assertEquals("Asthma", clinVar.getPhenotype());
        // MedGen ids pair with phenotypes by position. M3 has no partner and gets an empty name,
        // since a null name would print as "null".
        assertConditions(clinVar.getPrimaryRcv(), "M1:Asthma", "M2:Gout", "M3:");
        // The repeated "1" is kept once.
        assertEquals(Arrays.asList("1", "2"), clinVar.getFlattenedPubMedIds());
        assertEquals(1, clinVar.getClinicalAssertions().size());
        // The blank origin is dropped and the single alleleOrigin is appended to the list. The
        // getter returns the first entry, "germline".
        assertEquals("germline", clinVar.getAlleleOrigin());
        String written = new GsonBuilder().setVersion(26).create().toJson(clinVar);
        assertTrue(written, written.contains("\"alleleOrigins\":[\"germline\",\"somatic\"]"));
        // At version 26 the flat lastUpdatedDate is written under the key dateLastUpdated.
        assertTrue(written, written.contains("\"dateLastUpdated\":\"2020-01-01\""));

        // A second conversion must not add another RCV, condition, description or assertion.
        clinVar.convertToLatest();
        assertEquals(1, clinVar.getRcvs().size());
        assertConditions(clinVar.getPrimaryRcv(), "M1:Asthma", "M2:Gout", "M3:");
        assertEquals(1, clinVar.getPrimaryRcv().getClassifications().getGermlineClassification().getDescriptions().size());
        assertEquals(1, clinVar.getClinicalAssertions().size());
    }

    /**
     * Each condition is joined as id:name plus a space, and the expected pieces are joined the
     * same way. A null id or name therefore shows as "null", and an empty one shows as nothing.
     */
    private static void assertConditions(IAEClinVarRcv rcv, String... expected) {
        StringBuilder actual = new StringBuilder();
        for (IAEClinVarClassifiedCondition condition : rcv.getClassifiedConditions()) {
            actual.append(condition.getId()).append(':').append(condition.getCondition()).append(' ');
        }
        assertEquals(String.join(" ", expected) + " ", actual.toString());
    }

    @Test
    public void convertToLatestDerivesAccessionFromVariationIdOrVcvId() {
        // Expects "12345" to become VCV000012345, a VCV id to lose its ".3" suffix, a non-numeric
        // variationId to fall back to the VCV id, and null when neither works.
        assertEquals("VCV000012345", converted("{'variationId':'12345'}").getAccession());
        assertEquals("VCV000012345", converted("{'id':'VCV000012345.3'}").getAccession());
        assertEquals("VCV000000007", converted("{'variationId':'abc','id':'VCV000000007.1'}").getAccession());
        assertNull(converted("{'variationId':'abc'}").getAccession());
    }

    @Test
    public void convertToLatestGivesMedGenIdsWithoutPhenotypesTheirOwnConditions() {
        // Without phenotypes, each MedGen id, even a blank one, still gets its own condition with
        // an empty name.
        IAEClinVar clinVar = converted("{'medGenIds':['M1','','M3']}");

        assertConditions(clinVar.getPrimaryRcv(), "M1:", ":", "M3:");
        // With no flat id, the synthetic RCV has no accession, and with no phenotypes there is no
        // phenotype.
        assertNull(clinVar.getPrimaryRcv().getAccession());
        assertNull(clinVar.getPhenotype());
    }

    @Test
    public void convertToLatestNeverOverwritesRealNestedRcvs() {
        // The flat fields are read at 26 alongside a real nested RCV.
        IAEClinVar clinVar = read(26, "{'reviewStatus':'practice guideline','significance':['Benign'],"
                + "'phenotypes':['Asthma'],'medGenIds':['M1'],'pubMedIds':['1'],"
                + "'rcvs':[{'accession':'RCV9','classifications':{'germlineClassification':"
                + "{'reviewStatus':'reviewed by expert panel'}}}]}");
        clinVar.convertToLatest();

        // Conversion leaves the real RCV alone. The review status, conditions and significance
        // come from the nested data, while the flattened phenotypes and PubMed ids still return
        // the flat values.
        assertEquals(1, clinVar.getRcvs().size());
        assertEquals("reviewed by expert panel", clinVar.getReviewStatus());
        assertTrue(clinVar.getPrimaryRcv().getClassifiedConditions().isEmpty());
        assertEquals(Collections.singletonList("no classification submitted"), clinVar.getSignificance());
        assertEquals(Collections.singletonList("Asthma"), clinVar.getFlattenedPhenotypes());
        assertEquals(Collections.singletonList("1"), clinVar.getFlattenedPubMedIds());
    }

    @Test
    public void mergeCanonicalFromFillsBlanksAndJoinsRcvsAndAssertionsByAccession() {
        // The target has a blank accession, a false isAlleleSpecific and one RCV and one assertion
        // that the other entry also has.
        IAEClinVar target = read(26, "{'accession':' ','isAlleleSpecific':false,'alleleOrigins':['germline'],"
                + "'rcvs':[{'accession':'RCV1'}],'clinicalAssertions':[{'accession':'SCV1','pubMedIds':['1']}]}");
        IAEClinVar other = read(26, "{'accession':'VCV1','isAlleleSpecific':true,'alleleOrigin':'somatic',"
                + "'rcvs':[{'accession':'RCV1'},{'accession':'RCV2'}],"
                + "'clinicalAssertions':[{'accession':'SCV1','pubMedIds':['1','2']},{'accession':'SCV2','pubMedIds':['3']}]}");
        target.mergeCanonicalFrom(other);

        // Only blanks are filled: the blank accession takes VCV1, while false is kept over the
        // other entry's true.
        assertEquals("VCV1", target.getAccession());
        assertFalse(target.getIsAlleleSpecific());
        // RCVs and assertions are joined by accession. RCV1 and SCV1 appear once, and RCV2 and
        // SCV2 are appended after them.
        assertEquals(2, target.getRcvs().size());
        assertEquals("RCV2", target.getRcvs().get(1).getAccession());
        assertEquals(2, target.getClinicalAssertions().size());
        // Matching assertions merge their PubMed ids without repeats.
        assertEquals(Arrays.asList("1", "2"), target.getClinicalAssertions().get(0).getPubMedIds());
        assertEquals(Arrays.asList("1", "2", "3"), target.getFlattenedPubMedIds());
        String written = new GsonBuilder().setVersion(26).create().toJson(target);
        // The other entry's single alleleOrigin is appended to the target's list.
        assertTrue(written, written.contains("\"alleleOrigins\":[\"germline\",\"somatic\"]"));
    }

    @Test
    public void legacyIdentityChecksReadTheFlatFields() {
        // Each of these flat fields alone gives legacy flat identity, and none of them is a VCV
        // id.
        List<String> withFlatIdentity = Arrays.asList("{'id':'RCV1'}", "{'variationId':'1'}",
                "{'medGenIds':['M1']}", "{'alleleOrigin':'germline'}");
        for (String json : withFlatIdentity) {
            assertTrue(json, read(6, json).hasLegacyFlatIdentity());
            assertFalse(json, read(6, json).hasLegacyVcvId());
        }
        // A blank id, an empty phenotype list and a significance do not count as identity. An id
        // starting with VCV does count as a VCV id, and a nested-only entry has no flat identity.
        assertFalse(read(6, "{'id':' ','phenotypes':[],'significance':'Benign'}").hasLegacyFlatIdentity());
        assertTrue(read(6, "{'id':'VCV000000001'}").hasLegacyVcvId());
        assertFalse(read(26, "{'rcvs':[{'accession':'RCV1'}]}").hasLegacyFlatIdentity());
    }
}
