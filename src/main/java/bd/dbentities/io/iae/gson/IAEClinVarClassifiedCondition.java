/*
 * Holds one classified condition of an RCV as an id, a condition name and a db. Through
 * @Since(26.0), Gson binds each field only when its version is 26 or above.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class IAEClinVarClassifiedCondition {

    @SerializedName("id")
    @Since(26.0)
    private String id;

    @SerializedName("condition")
    @Since(26.0)
    private String condition;

    @SerializedName("db")
    @Since(26.0)
    private String db;

    public IAEClinVarClassifiedCondition() {
    }

    /**
     * Leaves db null.
     */
    public IAEClinVarClassifiedCondition(String id, String condition) {
        this.id = id;
        this.condition = condition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCondition() {
        return condition;
    }

    public String getDb() {
        return db;
    }
}
