package bd.common.clinvar;

import java.util.Locale;

/**
 * Review stars of a ClinVar review status.
 */
public final class ClinVarReviewStatus {

    private ClinVarReviewStatus() {
    }

    /**
     * The text is matched trimmed and ignoring case. Null, blank and unknown text, such as
     * "no assertion criteria provided", give 0.
     */
    public static int computeNStars(String reviewStatus) {
        if (reviewStatus == null) {
            return 0;
        }
        switch (reviewStatus.trim().toLowerCase(Locale.ROOT)) {
            case "practice guideline":
                return 4;
            case "reviewed by expert panel":
                return 3;
            case "criteria provided, multiple submitters, no conflicts":
            case "criteria provided, multiple submitters":
                return 2;
            case "criteria provided, single submitter":
            case "criteria provided, conflicting classifications":
            case "criteria provided, conflicting interpretations":
                return 1;
            default:
                return 0;
        }
    }
}
