/*
 * Groups the germline, somatic and oncogenicity classifications of one RCV. All three are typed as
 * IAEClinVarRcvGermlineClassification and gated at Gson version 26.0.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class IAEClinVarRcvClassifications {

    @SerializedName("germlineClassification")
    @Since(26.0)
    private IAEClinVarRcvGermlineClassification germlineClassification;

    @SerializedName("somaticClassification")
    @Since(26.0)
    private IAEClinVarRcvGermlineClassification somaticClassification;

    @SerializedName("oncogenicityClassification")
    @Since(26.0)
    private IAEClinVarRcvGermlineClassification oncogenicityClassification;

    {
        // Only germline is created up front, so its getter is non-null on a new object, while the
        // somatic and oncogenicity getters return null unless JSON supplied them.
        germlineClassification = new IAEClinVarRcvGermlineClassification();
    }

    public IAEClinVarRcvGermlineClassification getGermlineClassification() {
        return germlineClassification;
    }

    IAEClinVarRcvGermlineClassification getSomaticClassification() {
        return somaticClassification;
    }

    IAEClinVarRcvGermlineClassification getOncogenicityClassification() {
        return oncogenicityClassification;
    }
}
