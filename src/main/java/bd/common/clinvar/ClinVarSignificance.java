package bd.common.clinvar;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A ClinVar classification, ranked by how much interest it carries: the higher, the more.
 */
public enum ClinVarSignificance {

    PATHOGENIC(6, "pathogenic", "oncogenic", "tier i - strong"),
    LIKELY_PATHOGENIC(5, "likely pathogenic", "pathogenic/likely pathogenic", "likely oncogenic",
            "tier ii - potential"),
    CONFLICTING(4, "conflicting classifications of pathogenicity", "conflicting interpretations of pathogenicity"),
    UNCERTAIN_SIGNIFICANCE(3, "uncertain significance", "tier iii - unknown"),
    LIKELY_BENIGN(2, "likely benign", "benign/likely benign", "tier iv - benign/likely benign"),
    BENIGN(1, "benign"),
    OTHER(0);

    private final int rank;
    private final List<String> texts;

    ClinVarSignificance(int rank, String... texts) {
        this.rank = rank;
        this.texts = Arrays.asList(texts);
    }

    /**
     * The text is matched trimmed and ignoring case. Never returns null: null, blank and unknown
     * text, such as "drug response", give OTHER.
     */
    public static ClinVarSignificance parse(String text) {
        if (text != null) {
            String key = text.trim().toLowerCase(Locale.ROOT);
            for (ClinVarSignificance significance : values()) {
                if (significance.texts.contains(key)) {
                    return significance;
                }
            }
        }
        return OTHER;
    }

    public int getRank() {
        return rank;
    }
}
