/*
 * Holds one ClinVar classification description: its classification text and last-evaluated date,
 * each gated at Gson version 26.0.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class IAEClinVarDescription {

    @SerializedName("classification")
    @Since(26.0)
    private String classification;

    @SerializedName("dateLastEvaluated")
    @Since(26.0)
    private String dateLastEvaluated;

    /**
     * Gson can use this no-arg constructor; both fields stay null until JSON fills them.
     */
    public IAEClinVarDescription() {
    }

    public IAEClinVarDescription(String classification) {
        this.classification = classification;
    }

    public String getClassification() {
        return classification;
    }

    String getDateLastEvaluated() {
        return dateLastEvaluated;
    }
}
