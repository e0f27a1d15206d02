/*
 * Holds the descriptions and review status of one RCV classification, and is the type used for all
 * three members of IAEClinVarRcvClassifications.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

public class IAEClinVarRcvGermlineClassification {

    {
        // The declaration below has no initializer of its own, so this empty list is what a newly
        // built object keeps.
        descriptions = new ArrayList<>();
    }

    @SerializedName("descriptions")
    @Since(26.0)
    private List<IAEClinVarDescription> descriptions;

    @SerializedName("reviewStatus")
    @Since(26.0)
    private String reviewStatus;

    IAEClinVarRcvGermlineClassification() {
    }

    public List<IAEClinVarDescription> getDescriptions() {
        // When the field was set to null, returns a fresh list that is not stored, so additions to
        // it go nowhere.
        return descriptions == null ? new ArrayList<>() : descriptions;
    }

    public void setDescriptions(List<IAEClinVarDescription> descriptions) {
        this.descriptions = descriptions;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }
}
