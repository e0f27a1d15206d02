package bd.dbentities.io.iae.gson;

import bd.common.clinvar.ClinVarReviewStatus;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example of the package's reader: reads a JSON array of ClinVar entries at a schema version,
 * converts each to the nested shape and prints it, then merges every later entry into the first
 * and writes that one as JSON through the default exclusion strategy.
 */
public class ClinVarExample {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ClinVarExample <schema version: 6 or 26> <file with a JSON array of entries>");
            System.exit(2);
        }
        IAEClinVar[] entries;
        try (Reader reader = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            entries = new GsonBuilder().setVersion(Double.parseDouble(args[0])).create()
                    .fromJson(reader, IAEClinVar[].class);
        }
        for (IAEClinVar entry : entries) {
            entry.convertToLatest();
            String reviewStatus = entry.getReviewStatus();
            System.out.println(entry.getAccession()
                    + " | " + reviewStatus + " (" + ClinVarReviewStatus.computeNStars(reviewStatus) + " stars)"
                    + " | significance " + entry.getSignificance()
                    + " | phenotype " + entry.getPhenotype()
                    + " | phenotypes " + entry.getFlattenedPhenotypes()
                    + " | pubMedIds " + entry.getFlattenedPubMedIds()
                    + " | alleleOrigin " + entry.getAlleleOrigin()
                    + " | legacyFlatIdentity " + entry.hasLegacyFlatIdentity()
                    + " | legacyVcvId " + entry.hasLegacyVcvId());
        }
        for (int i = 1; i < entries.length; i++) {
            entries[0].mergeCanonicalFrom(entries[i]);
        }
        System.out.println(new GsonBuilder().setVersion(26)
                .setExclusionStrategies(IAEExclusionStrategy.newDefaultExclusionStrategy()).create().toJson(entries[0]));
    }
}
