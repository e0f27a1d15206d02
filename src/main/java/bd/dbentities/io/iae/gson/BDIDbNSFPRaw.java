package bd.dbentities.io.iae.gson;

import java.util.Collections;
import java.util.List;

public class BDIDbNSFPRaw {

    // Empty: the classes whose fields these keys would name are not part of this package.
    public static final List<String> namesToSerialize = Collections.emptyList();
}
