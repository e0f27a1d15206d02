/*
 * Wraps the germline classification of a VCV record for Gson; it creates nothing up front, so the
 * getter returns null unless JSON supplied it.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class IAEClinVarVcvClassifications {

    @SerializedName("germlineClassification")
    @Since(26.0)
    private IAEClinVarVcvGermlineClassification germlineClassification;

    public IAEClinVarVcvGermlineClassification getGermlineClassification() {
        return germlineClassification;
    }
}
