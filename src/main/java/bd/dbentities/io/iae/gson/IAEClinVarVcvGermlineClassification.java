/*
 * Holds the classification text and review status of a VCV germline classification. Gson reads
 * both only when its version is unset or at least 26.0.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class IAEClinVarVcvGermlineClassification {

    @SerializedName("classification")
    @Since(26.0)
    private String classification;

    @SerializedName("reviewStatus")
    @Since(26.0)
    private String reviewStatus;

    public String getClassification() {
        return classification;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }
}
