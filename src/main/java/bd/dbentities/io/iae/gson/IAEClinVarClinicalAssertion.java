/*
 * Carries one ClinVar clinical assertion for Gson: an accession that Gson skips when it is set to
 * a version below 26.0, and a PubMed id list whose getter never returns null.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAEClinVarClinicalAssertion {

    @SerializedName("accession")
    @Since(26.0)
    private String accession;

    private ArrayList<String> pubMedIds;

    public String getAccession() {
        return accession;
    }

    public void setAccession(String accession) {
        this.accession = accession;
    }

    List<String> getPubMedIds() {
        // Collections.emptyList() is immutable, so callers can loop over the result but adding to
        // it throws UnsupportedOperationException until setPubMedIds supplies a real list.
        return pubMedIds == null ? Collections.emptyList() : pubMedIds;
    }

    void setPubMedIds(ArrayList<String> pubMedIds) {
        this.pubMedIds = pubMedIds;
    }
}
