/*
 * Checks that parse maps ClinVar, oncogenicity and tier wording to the right ClinVarSignificance
 * constant, and that each constant carries its rank, from PATHOGENIC at 6 down to OTHER at 0. Each
 * row holds the input text, the expected constant and the expected rank, and the input text labels
 * any failure.
 */
package bd.common.clinvar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClinVarSignificanceTest {

    @Test
    public void parseRanksClassifications() {
        // Mixed-case and padded text must still match. Combined labels go to their "likely"
        // constant: "Pathogenic/Likely pathogenic" gives 5 and "Benign/Likely benign" gives 2.
        Object[][] cases = {
                { "Pathogenic", ClinVarSignificance.PATHOGENIC, 6 },
                { "oncogenic", ClinVarSignificance.PATHOGENIC, 6 },
                { "Tier I - Strong", ClinVarSignificance.PATHOGENIC, 6 },
                { " Likely pathogenic ", ClinVarSignificance.LIKELY_PATHOGENIC, 5 },
                { "Pathogenic/Likely pathogenic", ClinVarSignificance.LIKELY_PATHOGENIC, 5 },
                { "Likely oncogenic", ClinVarSignificance.LIKELY_PATHOGENIC, 5 },
                { "Tier II - Potential", ClinVarSignificance.LIKELY_PATHOGENIC, 5 },
                { "Conflicting classifications of pathogenicity", ClinVarSignificance.CONFLICTING, 4 },
                { "Conflicting interpretations of pathogenicity", ClinVarSignificance.CONFLICTING, 4 },
                { "Uncertain significance", ClinVarSignificance.UNCERTAIN_SIGNIFICANCE, 3 },
                { "Tier III - Unknown", ClinVarSignificance.UNCERTAIN_SIGNIFICANCE, 3 },
                { "Likely benign", ClinVarSignificance.LIKELY_BENIGN, 2 },
                { "Benign/Likely benign", ClinVarSignificance.LIKELY_BENIGN, 2 },
                { "Tier IV - Benign/Likely benign", ClinVarSignificance.LIKELY_BENIGN, 2 },
                { "Benign", ClinVarSignificance.BENIGN, 1 },
                { "drug response", ClinVarSignificance.OTHER, 0 },
                { " ", ClinVarSignificance.OTHER, 0 },
                { null, ClinVarSignificance.OTHER, 0 },
        };
        for (Object[] c : cases) {
            ClinVarSignificance significance = ClinVarSignificance.parse((String) c[0]);
            assertEquals(String.valueOf(c[0]), c[1], significance);
            // The rank is asserted on its own, so a changed rank is caught even when parse still
            // returns the expected constant.
            assertEquals(String.valueOf(c[0]), c[2], significance.getRank());
        }
    }
}
