/*
 * Checks computeNStars against a table of review statuses paired with their expected stars. The
 * table covers padded text, capital letters, every zero-star status, empty text and null.
 */
package bd.common.clinvar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClinVarReviewStatusTest {

    @Test
    public void computeNStarsCountsReviewStars() {
        Object[][] cases = {
                { "practice guideline", 4 },
                { " Reviewed by expert panel ", 3 },
                { "criteria provided, multiple submitters, no conflicts", 2 },
                { "criteria provided, multiple submitters", 2 },
                { "Criteria provided, single submitter", 1 },
                { "criteria provided, conflicting classifications", 1 },
                { "criteria provided, conflicting interpretations", 1 },
                { "no assertion criteria provided", 0 },
                { "no classification provided", 0 },
                { "flagged submission", 0 },
                { "", 0 },
                { null, 0 },
        };
        for (Object[] c : cases) {
            // The input text labels each failure, and String.valueOf makes that label "null" for
            // the null row. The int result is boxed to Integer, so it compares equal to the
            // Integer in the table.
            assertEquals(String.valueOf(c[0]), c[1], ClinVarReviewStatus.computeNStars((String) c[0]));
        }
    }
}
