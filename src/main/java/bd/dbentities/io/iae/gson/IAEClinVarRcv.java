/*
 * Represents one RCV record for Gson: an accession, a classifications object and a list of
 * classified conditions. Only the accession constructor creates the classifications object; the
 * no-arg one leaves it null.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

public class IAEClinVarRcv {

    @SerializedName("accession")
    private String accession;

    @SerializedName("classifications")
    @Since(26.0)
    private IAEClinVarRcvClassifications classifications;

    @SerializedName("classifiedConditions")
    @Since(26.0)
    private List<IAEClinVarClassifiedCondition> classifiedConditions = new ArrayList<>();

    public IAEClinVarRcv() {
    }

    public IAEClinVarRcv(String accession) {
        this.accession = accession;
        // Each level builds the next, so
        // getClassifications().getGermlineClassification().getDescriptions() on a new record
        // yields an empty list rather than throwing.
        this.classifications = new IAEClinVarRcvClassifications();
    }

    public String getAccession() {
        return accession;
    }

    public IAEClinVarRcvClassifications getClassifications() {
        return classifications;
    }

    public List<IAEClinVarClassifiedCondition> getClassifiedConditions() {
        // A null field yields a fresh list that is not stored, so anything added to it is lost;
        // otherwise the live list comes back and changes stick.
        return classifiedConditions == null ? new ArrayList<>() : classifiedConditions;
    }

    public void setClassifiedConditions(List<IAEClinVarClassifiedCondition> classifiedConditions) {
        this.classifiedConditions = classifiedConditions;
    }
}
