/*
 * Maps one ClinVar variant record from JSON through Gson and reconciles two shapes of it: flat
 * legacy fields and a nested layout of RCV entries and clinical assertions. The Gson version
 * number chooses which annotated fields are read. convertToLatest copies flat values into the
 * nested layout, building at most one synthetic RCV and one synthetic assertion, and its steps
 * share the transient flag that marks the RCV as made by this pass. Public getters read the nested
 * layout, choosing a primary RCV by review stars and completeness. They read flat fields for
 * allele origin and, when the nested data has none, for phenotypes and PubMed ids.
 * mergeCanonicalFrom fills blank values from a second record and unions its RCVs and assertions.
 */
package bd.dbentities.io.iae.gson;

import bd.common.clinvar.ClinVarReviewStatus;
import bd.common.clinvar.ClinVarSignificance;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * convertToLatest and mergeCanonicalFrom change fields and lists in place, and getRcvs and
 * getClinicalAssertions return the stored lists rather than copies, so changes made through those
 * lists reach this object.
 */
public class IAEClinVar {

    /**
     * Prefixes are matched case-sensitively with startsWith, so an id such as "vcv123" is not
     * treated as a VCV id.
     */
    private static final String VCV_PREFIX = "VCV";
    private static final String RCV_PREFIX = "RCV";

    /**
     * Tracks whether the current nested rcv list was synthesized from legacy flat
     * fields during conversion, or whether the source payload provided real
     * RCV entries.
     */
    private transient boolean syntheticRcvCreatedByConversion = false;

    /**
     * Generic legacy identifier. convertIdToLatest uses it as the accession when variationId
     * yields none, and synthesisAccession reuses it for the synthetic RCV when it starts with
     * "RCV".
     */
    private String id = null;
    /**
     * Read only when Gson runs with version 26 or higher. Conversion leaves it alone, and
     * mergeCanonicalFrom takes the other record's object by reference when this one is null.
     */
    @Since(26)
    @SerializedName("classifications")
    private IAEClinVarVcvClassifications vcvClassifications = null;
    /**
     * Either a VCV accession, possibly with a ".n" version suffix, or a plain run of up to nine
     * digits; convertIdToLatest ignores any other form.
     */
    @SerializedName("variationId")
    private String variationId = null;
    /**
     * Legacy date, copied into dateLastUpdated only when that nested field is blank.
     */
    @SerializedName("lastUpdatedDate")
    private String lastUpdatedDate = null;
    /**
     * Legacy flat review status. No getter reads it directly; it reaches callers only after
     * convertToLatest writes it onto the synthetic RCV.
     */
    private String reviewStatus = null;
    /**
     * Null means unknown, so hasIsAlleleSpecific and mergeCanonicalFrom test for null rather than
     * for false.
     */
    private Boolean isAlleleSpecific = null;
    /**
     * List form of allele origin; convertAlleleOriginToLatest merges it with the scalar
     * alleleOrigin.
     */
    @SerializedName("alleleOrigins")
    private ArrayList<String> alleleOrigins = null;
    // Handle old format where alleleOrigin was a string
    private String alleleOrigin = null;
    /**
     * Single legacy phenotype, used only when phenotypes is null or empty.
     */
    private String phenotype = null;
    @SerializedName("phenotypes")
    private ArrayList<String> phenotypes = null;
    /**
     * With Gson versioning, this field is bound below version 26 and significance26 from 26 up, so
     * the shared JSON name "significance" maps to one field per version.
     * convertSignificanceToLatest wraps this string into the list.
     */
    @Until(26)
    @SerializedName("significance")
    private String significance6 = null;
    /**
     * Each distinct non-empty entry becomes one germline description on the synthetic RCV.
     */
    @Since(26)
    @SerializedName("significance")
    private ArrayList<String> significance26 = null;
    /**
     * Conversion leaves this field alone; mergeCanonicalFrom fills it, refAllele and altAllele
     * only when they are blank here.
     */
    @SerializedName("variantType")
    private String variantType = null;
    @SerializedName("refAllele")
    private String refAllele = null;
    @SerializedName("altAllele")
    private String altAllele = null;
    /**
     * Legacy PubMed ids. convertPubMedIdsToLatest moves them into a synthetic assertion, and
     * getFlattenedPubMedIds reads them directly only when no assertion yields an id.
     */
    @SerializedName("pubMedIds")
    private ArrayList<String> pubMedIds = null;
    /**
     * MedGen ids, matched by list position to the conditions of the synthetic RCV in
     * convertMedGenIdsToLatest.
     */
    @SerializedName("medGenIds")
    private ArrayList<String> medGenIds = null;

    // Nested-format fields
    @Since(26)
    @SerializedName("rcvs")
    private ArrayList<IAEClinVarRcv> rcvs = null;
    /**
     * Nested assertions; mergeCanonicalFrom combines them across records by accession.
     */
    @Since(26)
    @SerializedName("clinicalAssertions")
    private ArrayList<IAEClinVarClinicalAssertion> clinicalAssertions = null;
    /**
     * After conversion this holds a VCV accession without its version, e.g. "VCV000012345" from
     * variationId "12345" or "VCV000012345.2". A non-VCV id can also land here verbatim.
     */
    @Since(26)
    @SerializedName("accession")
    private String accession = null;
    /**
     * Nested date, filled from lastUpdatedDate by conversion and from another record by
     * mergeCanonicalFrom.
     */
    @Since(26)
    @SerializedName("dateLastUpdated")
    private String dateLastUpdated = null;

    // === Backward-compatible getters ===

    public String getReviewStatus() {
        // Reads only the primary RCV, taking the first non-blank status among its germline,
        // oncogenicity and somatic classifications. Returns null when there are no RCVs or all
        // three statuses are blank.
        IAEClinVarRcv primaryRcv = getPrimaryRcv();
        if (primaryRcv != null) {
            String primaryReviewStatus = getReviewStatusFromRcv(primaryRcv);
            if (isNotBlank(primaryReviewStatus)) {
                return primaryReviewStatus;
            }
        }
        return null;
    }

    public Boolean getIsAlleleSpecific() {
        return isAlleleSpecific;
    }

    /**
     * The first non-blank list entry wins over the scalar, e.g. alleleOrigins ["", "germline"]
     * with alleleOrigin "somatic" returns "germline".
     */
    public String getAlleleOrigin() {
        // Check new format first — return first non-blank allele origin
        if (alleleOrigins != null) {
            for (String origin : alleleOrigins) {
                if (isNotBlank(origin)) {
                    return origin;
                }
            }
        }
        // Fall back to old string format
        if (isNotBlank(alleleOrigin)) {
            return alleleOrigin;
        }
        return null;
    }

    /**
     * Returns the first non-empty condition name of the primary RCV, so the chosen RCV, not list
     * order, decides which phenotype callers see. Unlike getFlattenedPhenotypes, it has no
     * fallback to the flat phenotype fields.
     */
    public String getPhenotype() {
        IAEClinVarRcv primaryRcv = getPrimaryRcv();
        if (primaryRcv == null) {
            return null;
        }
        for (IAEClinVarClassifiedCondition condition : primaryRcv.getClassifiedConditions()) {
            if (condition.getCondition() != null && !condition.getCondition().isEmpty()) {
                return condition.getCondition();
            }
        }
        return null;
    }

    /**
     * Collects the distinct germline, oncogenicity and somatic classification descriptions of all
     * RCVs. RCVs are ordered by review stars, then by highest significance rank, then by most recent
     * germline evaluation date, all descending.
     *
     * <p>Returns "no classification submitted" when no description is found.</p>
     */
    public List<String> getSignificance() {
        // The LinkedHashSet keeps the first position of each description, so a description shared
        // by several RCVs is listed where the highest-ranked of them places it.
        LinkedHashSet<String> descriptions = new LinkedHashSet<>();
        // Sorting a copy leaves the stored rcvs order untouched, and dropping null entries first
        // keeps the comparator from reading a null RCV.
        List<IAEClinVarRcv> orderedRcvs = new ArrayList<>();
        for (IAEClinVarRcv rcv : getRcvs()) {
            if (rcv != null) {
                orderedRcvs.add(rcv);
            }
        }
        // Arguments are swapped so the sort is descending: more review stars first, then higher
        // significance rank, then the later germline evaluation date, with RCVs lacking any date
        // placed last. E.g. an RCV with 3 stars sorts before one with 2 stars, whatever their
        // ranks.
        orderedRcvs.sort((left, right) -> {
            int starsLeft = ClinVarReviewStatus.computeNStars(getReviewStatusFromRcv(left));
            int starsRight = ClinVarReviewStatus.computeNStars(getReviewStatusFromRcv(right));
            if (starsLeft != starsRight) {
                return Integer.compare(starsRight, starsLeft);
            }
            int interestLeft = rcvInterestRank(left);
            int interestRight = rcvInterestRank(right);
            if (interestLeft != interestRight) {
                return Integer.compare(interestRight, interestLeft);
            }
            String leftDate = latestGermlineDate(left);
            String rightDate = latestGermlineDate(right);
            if (leftDate == null && rightDate == null) {
                return 0;
            }
            if (leftDate == null) {
                return 1;
            }
            if (rightDate == null) {
                return -1;
            }
            // Dates are compared as plain strings, so the order follows character order, not
            // parsed calendar values.
            return rightDate.compareTo(leftDate);
        });
        // Within one RCV, germline descriptions are added before oncogenicity ones, then somatic
        // ones.
        for (IAEClinVarRcv rcv : orderedRcvs) {
            IAEClinVarRcvClassifications classifications = rcv.getClassifications();
            if (classifications == null) {
                continue;
            }
            collectDescriptionClassifications(classifications.getGermlineClassification(), descriptions);
            collectDescriptionClassifications(classifications.getOncogenicityClassification(), descriptions);
            collectDescriptionClassifications(classifications.getSomaticClassification(), descriptions);
        }

        // A fixed placeholder replaces an empty result, so callers always get at least one entry;
        // the singleton list cannot be modified.
        if (descriptions.isEmpty()) {
            return Collections.singletonList("no classification submitted");
        }
        return new ArrayList<>(descriptions);
    }

    /**
     * Adds the text of each non-null description whose classification is not blank; a null
     * classification group adds nothing.
     */
    private static void collectDescriptionClassifications(IAEClinVarRcvGermlineClassification classification,
            LinkedHashSet<String> descriptions) {
        if (classification == null) {
            return;
        }
        for (IAEClinVarDescription description : classification.getDescriptions()) {
            if (description != null && isNotBlank(description.getClassification())) {
                descriptions.add(description.getClassification());
            }
        }
    }

    /**
     * Returns the stored list itself when present, so callers see later changes; otherwise it
     * returns an immutable empty list.
     */
    public List<IAEClinVarRcv> getRcvs() {
        return rcvs != null ? rcvs : Collections.emptyList();
    }

    /**
     * Linear scan that keeps the best non-null RCV so far. Returns null when the list is empty or
     * holds only nulls.
     */
    public IAEClinVarRcv getPrimaryRcv() {
        List<IAEClinVarRcv> rcvList = getRcvs();
        if (rcvList.isEmpty()) {
            return null;
        }
        IAEClinVarRcv best = null;
        // This value is read only after best is set; the first non-null RCV is accepted through
        // the best == null test.
        int bestIndex = Integer.MAX_VALUE;
        for (int i = 0; i < rcvList.size(); i++) {
            IAEClinVarRcv rcv = rcvList.get(i);
            if (rcv == null) {
                continue;
            }
            // A negative comparison means the candidate wins. E.g. [A with 2 stars and score 3, B
            // with 2 stars and score 5] picks B. On equal stars and score the current best stays,
            // since each candidate has a higher index than it.
            if (best == null || comparePrimaryRcvCandidate(rcv, i, best, bestIndex) < 0) {
                best = rcv;
                bestIndex = i;
            }
        }
        return best;
    }

    /**
     * Same rule as getRcvs: the stored list, or an immutable empty one.
     */
    public List<IAEClinVarClinicalAssertion> getClinicalAssertions() {
        return clinicalAssertions != null ? clinicalAssertions : Collections.emptyList();
    }

    public String getAccession() {
        return accession;
    }

    /**
     * Follows the nested data only, so a record whose flat reviewStatus was never converted
     * reports false.
     */
    public boolean hasReviewStatus() {
        return getReviewStatus() != null;
    }

    public boolean hasIsAlleleSpecific() {
        return isAlleleSpecific != null;
    }

    // === Versioning methods ===

    /**
     * Converts old-format entities to the nested format.
     * Only populates empty fields — never overwrites existing nested data.
     */
    void convertToLatest() {
        // The flag is cleared first so only an RCV created during this call can be hydrated. On a
        // repeated call, the RCV synthesized earlier counts as real nested data and every
        // synthetic-RCV step leaves it alone.
        syntheticRcvCreatedByConversion = false;
        // Order matters: convertPhenotypesToLatest must run before convertMedGenIdsToLatest,
        // because it replaces the condition list that the MedGen ids are written into. Each later
        // step reuses the synthetic RCV that the first creating step appended.
        convertIdToLatest();
        convertSignificanceToLatest();
        convertLastUpdatedDateToLatest();
        convertReviewStatusToLatest();
        convertAlleleOriginToLatest();
        convertPhenotypesToLatest();
        convertMedGenIdsToLatest();
        convertPubMedIdsToLatest();
    }

    /**
     * The legacy string becomes a one-entry list only when no list form was read, so a list read
     * under version 26 is never overwritten.
     */
    private void convertSignificanceToLatest() {
        // If old-format significance6 exists but new-format significance26 doesn't,
        // convert it to the list format.
        if (significance26 == null && significance6 != null) {
            significance26 = new ArrayList<>();
            significance26.add(significance6);
        }
        // Runs even without a legacy string, so a list read directly under version 26 is also
        // written into the synthetic RCV.
        convertSignificanceDescriptionsToLatest();
    }

    /**
     * An empty non-null list counts as no nested data, so conversion may still append a synthetic
     * RCV to it.
     */
    private boolean hasNestedRcvs() {
        return rcvs != null && !rcvs.isEmpty();
    }

    /**
     * Only an id starting with "RCV" is reused as the synthetic RCV accession; otherwise the RCV
     * gets a null accession.
     */
    private String synthesisAccession() {
        if (id != null && id.startsWith(RCV_PREFIX)) {
            return id;
        }
        return null;
    }

    /**
     * Returns the RCV that conversion steps write into. That is a new one appended when there is
     * no nested data, or the same one on later calls in the pass. It returns null when the payload
     * brought its own RCVs.
     */
    private IAEClinVarRcv getOrCreateSyntheticRcv() {
        if (hasNestedRcvs()) {
            // The size check reuses the synthetic RCV only while it is still the sole entry.
            if (syntheticRcvCreatedByConversion && rcvs.size() == 1) {
                return rcvs.get(0);
            }
            return null;
        }
        IAEClinVarRcv synthetic = new IAEClinVarRcv(synthesisAccession());
        if (rcvs == null) {
            rcvs = new ArrayList<>();
        }
        rcvs.add(synthetic);
        // Setting the flag lets the remaining steps of this pass get past their hasNestedRcvs
        // guards.
        syntheticRcvCreatedByConversion = true;
        return synthetic;
    }

    /**
     * Fills only a blank accession, trying variationId first and then id; an existing accession is
     * never replaced.
     */
    private void convertIdToLatest() {
        if (accession == null || accession.isEmpty()) {
            if (variationId != null && !variationId.isEmpty()) {
                // A VCV variationId loses its version suffix: "VCV000012345.3" becomes
                // "VCV000012345".
                if (variationId.startsWith(VCV_PREFIX)) {
                    accession = stripVersionSuffix(variationId);
                } else if (isNumericVariationId(variationId)) {
                    accession = formatNumericVariationIdAsVcv(variationId);
                }
            }
            // Any non-VCV id, RCV ids included, is copied unchanged.
            if ((accession == null || accession.isEmpty()) && id != null && !id.isEmpty()) {
                if (id.startsWith(VCV_PREFIX)) {
                    accession = stripVersionSuffix(id);
                } else {
                    accession = id;
                }
            }
        }
    }

    /**
     * Accepts one to nine ASCII digits. The nine-digit cap keeps Long.parseLong in range and makes
     * the padded result exactly nine digits.
     */
    private static boolean isNumericVariationId(String value) {
        if (value == null || value.isEmpty() || value.length() > 9) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for input that is not a short digit string, although the caller has already
     * checked it.
     */
    private static String formatNumericVariationIdAsVcv(String numericVariationId) {
        if (!isNumericVariationId(numericVariationId)) {
            return null;
        }
        return String.format("VCV%09d", Long.parseLong(numericVariationId));
    }

    /**
     * Cuts at the first dot: "VCV1.2.3" becomes "VCV1", and a string without a dot is returned
     * unchanged.
     */
    private static String stripVersionSuffix(String accession) {
        int dot = accession.indexOf('.');
        return dot >= 0 ? accession.substring(0, dot) : accession;
    }

    /**
     * The nested date wins; the legacy date is copied only into a blank slot.
     */
    private void convertLastUpdatedDateToLatest() {
        if ((dateLastUpdated == null || dateLastUpdated.isEmpty())
                && lastUpdatedDate != null && !lastUpdatedDate.isEmpty()) {
            dateLastUpdated = lastUpdatedDate;
        }
    }

    /**
     * When legacy JSON provides top-level pubMedIds but no clinicalAssertions, synthesize a single
     * assertion bucket so queries can read identifiers through the same nested shape as real API
     * payloads.
     */
    private void convertPubMedIdsToLatest() {
        // Runs only when the payload has no assertions at all, so real assertions are never mixed
        // with the synthetic one.
        if ((clinicalAssertions == null || clinicalAssertions.isEmpty())
                && pubMedIds != null && !pubMedIds.isEmpty()) {
            IAEClinVarClinicalAssertion synthetic = new IAEClinVarClinicalAssertion();
            // Fixed accession. Because mergeCanonicalFrom matches assertions by accession, the
            // synthetic assertions of two merged records become one, with their PubMed ids
            // unioned.
            synthetic.setAccession("synthetic-from-flat");
            // Duplicates are removed in first-seen order, e.g. ["1", "2", "1"] becomes ["1", "2"].
            // Null or empty ids are kept here but skipped by getFlattenedPubMedIds.
            synthetic.setPubMedIds(new ArrayList<>(new LinkedHashSet<>(pubMedIds)));
            if (clinicalAssertions == null) {
                clinicalAssertions = new ArrayList<>();
            }
            clinicalAssertions.add(synthetic);
        }
    }

    /**
     * If legacy flat significance values are present, hydrate the synthetic RCV germline
     * descriptions. If nested RCV data is already present, preserve it and only allow explicit
     * synthetic RCVs created by this conversion pass to continue hydrating.
     */
    private void convertSignificanceDescriptionsToLatest() {
        // With no significance values there is nothing to write, and no synthetic RCV is created
        // for them.
        if (significance26 == null || significance26.isEmpty()) {
            return;
        }

        // Real nested RCVs take precedence over flat significance.
        if (hasNestedRcvs() && !syntheticRcvCreatedByConversion) {
            return;
        }

        IAEClinVarRcv primaryRcv = getOrCreateSyntheticRcv();
        if (primaryRcv == null) {
            return;
        }
        // Replaces any earlier descriptions, so the list ends up matching significance26.
        primaryRcv.getClassifications().getGermlineClassification().setDescriptions(new ArrayList<>());
        // Iterating a LinkedHashSet drops repeated values in first-seen order. Only null and empty
        // strings are skipped, so whitespace-only values pass.
        for (String description : new LinkedHashSet<>(significance26)) {
            if (description != null && !description.isEmpty()) {
                primaryRcv.getClassifications().getGermlineClassification().getDescriptions().add(new IAEClinVarDescription(description));
            }
        }
    }

    /**
     * Populate the synthetic RCV germline review status from the legacy reviewStatus string
     * only when the payload did not already contain nested RCV data.
     */
    private void convertReviewStatusToLatest() {
        if (reviewStatus == null || reviewStatus.isEmpty()) {
            return;
        }

        // Same guard as the significance step: real nested RCVs keep their own review status.
        if (hasNestedRcvs() && !syntheticRcvCreatedByConversion) {
            return;
        }

        IAEClinVarRcv primaryRcv = getOrCreateSyntheticRcv();
        if (primaryRcv == null) {
            return;
        }
        // Set on the germline classification, which getReviewStatusFromRcv checks first, so
        // getReviewStatus returns this value for a converted record.
        primaryRcv.getClassifications().getGermlineClassification().setReviewStatus(reviewStatus);
    }

    /**
     * Merges the non-blank list entries and the scalar allele origin into a de-duplicated list,
     * and fills the scalar from the first list entry when it is blank.
     */
    private void convertAlleleOriginToLatest() {
        // E.g. alleleOrigins ["germline", " "] with alleleOrigin "somatic" becomes ["germline",
        // "somatic"], and the scalar keeps "somatic". Blank entries are dropped, and the scalar
        // goes last so list order wins in getAlleleOrigin.
        LinkedHashSet<String> origins = new LinkedHashSet<>();
        if (alleleOrigins != null) {
            for (String origin : alleleOrigins) {
                if (isNotBlank(origin)) {
                    origins.add(origin);
                }
            }
        }
        if (isNotBlank(alleleOrigin)) {
            origins.add(alleleOrigin);
        }
        // When no non-blank origin exists, both fields are left exactly as read.
        if (!origins.isEmpty()) {
            alleleOrigins = new ArrayList<>(origins);
            // Only a blank scalar is replaced, taking the first merged entry.
            if (!isNotBlank(alleleOrigin)) {
                alleleOrigin = alleleOrigins.get(0);
            }
        }
    }

    /**
     * If flat phenotype fields are populated and no nested RCV data exists,
     * create a primary RCV with classifiedConditions.
     */
    private void convertPhenotypesToLatest() {
        // Same guard as the other synthetic-RCV steps: real nested RCVs keep their own conditions.
        if (hasNestedRcvs() && !syntheticRcvCreatedByConversion) {
            return;
        }

        // Conditions are built before any RCV is requested, so a record without phenotypes creates
        // no synthetic RCV in this step.
        List<IAEClinVarClassifiedCondition> conditions = new ArrayList<>();
        // Prefer phenotypes (list) over phenotype (single)
        if (phenotypes != null && !phenotypes.isEmpty()) {
            // A non-empty phenotypes list wins even when all its entries are empty; the single
            // phenotype is then not used.
            for (String p : phenotypes) {
                if (p != null && !p.isEmpty()) {
                    conditions.add(new IAEClinVarClassifiedCondition("", p));
                }
            }
        } else if (phenotype != null && !phenotype.isEmpty()) {
            conditions.add(new IAEClinVarClassifiedCondition("", phenotype));
        }

        // setClassifiedConditions replaces any conditions the synthetic RCV already had.
        if (!conditions.isEmpty()) {
            IAEClinVarRcv primaryRcv = getOrCreateSyntheticRcv();
            if (primaryRcv != null) {
                primaryRcv.setClassifiedConditions(conditions);
            }
        }
    }

    /**
     * If old-format medGenIds exist, populate the id field on the primary
     * RCV's classifiedConditions entries (by position).
     */
    private void convertMedGenIdsToLatest() {
        if (medGenIds == null || medGenIds.isEmpty()) {
            return;
        }
        if (hasNestedRcvs() && !syntheticRcvCreatedByConversion) {
            return;
        }
        IAEClinVarRcv primaryRcv = getOrCreateSyntheticRcv();
        if (primaryRcv == null) {
            return;
        }

        // Conditions built from phenotypes get their ids here by position. E.g. phenotypes [A, B]
        // with medGenIds [M1, M2, M3] give A the id M1 and B the id M2 when they have no id yet,
        // and append a new condition for M3.
        List<IAEClinVarClassifiedCondition> conditions = primaryRcv.getClassifiedConditions();
        // Without conditions, one empty placeholder is created per MedGen id, so each id has a
        // slot and the append loop below adds nothing.
        if (conditions == null || conditions.isEmpty()) {
            conditions = new ArrayList<>();
            for (int i = 0; i < medGenIds.size(); i++) {
                conditions.add(new IAEClinVarClassifiedCondition("", ""));
            }
            primaryRcv.setClassifiedConditions(conditions);
        }

        // Null or empty ids leave their slot untouched, and an id already present on a condition
        // is never overwritten.
        int minSize = Math.min(medGenIds.size(), conditions.size());
        for (int i = 0; i < minSize; i++) {
            String medGenId = medGenIds.get(i);
            if (medGenId == null || medGenId.isEmpty()) {
                continue;
            }
            IAEClinVarClassifiedCondition condition = conditions.get(i);
            if (condition != null && (condition.getId() == null || condition.getId().isEmpty())) {
                condition.setId(medGenId);
            }
        }

        // Ids beyond the existing conditions become new conditions; null or empty extras are
        // skipped.
        if (medGenIds.size() > conditions.size()) {
            for (int i = conditions.size(); i < medGenIds.size(); i++) {
                String medGenId = medGenIds.get(i);
                if (medGenId != null && !medGenId.isEmpty()) {
                    conditions.add(new IAEClinVarClassifiedCondition(medGenId, ""));
                }
            }
        }
    }

    /**
     * Nested condition names come first, deduplicated in order. The flat phenotypes list, or else
     * the single phenotype, is used only when no RCV has a named condition.
     */
    public List<String> getFlattenedPhenotypes() {
        LinkedHashSet<String> flattened = new LinkedHashSet<>();
        for (IAEClinVarRcv rcv : getRcvs()) {
            List<IAEClinVarClassifiedCondition> classifiedConditions = rcv.getClassifiedConditions();
            if (classifiedConditions == null) {
                continue;
            }
            for (IAEClinVarClassifiedCondition classifiedCondition : classifiedConditions) {
                if (classifiedCondition != null && classifiedCondition.getCondition() != null
                        && !classifiedCondition.getCondition().isEmpty()) {
                    flattened.add(classifiedCondition.getCondition());
                }
            }
        }

        if (flattened.isEmpty()) {
            // A non-empty phenotypes list blocks the single-phenotype fallback even if every entry
            // in it is empty.
            if (phenotypes != null && !phenotypes.isEmpty()) {
                for (String phenotypeValue : new LinkedHashSet<>(phenotypes)) {
                    if (phenotypeValue != null && !phenotypeValue.isEmpty()) {
                        flattened.add(phenotypeValue);
                    }
                }
            } else if (phenotype != null && !phenotype.isEmpty()) {
                flattened.add(phenotype);
            }
        }

        return new ArrayList<>(flattened);
    }

    /**
     * Assertions are read first, and the flat pubMedIds list is consulted only when they yield no
     * non-empty id. The result is deduplicated in first-seen order.
     */
    public List<String> getFlattenedPubMedIds() {
        LinkedHashSet<String> flattened = new LinkedHashSet<>();
        for (IAEClinVarClinicalAssertion clinicalAssertion : getClinicalAssertions()) {
            List<String> assertionPubMedIds = clinicalAssertion.getPubMedIds();
            if (assertionPubMedIds == null) {
                continue;
            }
            for (String pubMedId : assertionPubMedIds) {
                if (pubMedId != null && !pubMedId.isEmpty()) {
                    flattened.add(pubMedId);
                }
            }
        }

        if (flattened.isEmpty() && this.pubMedIds != null) {
            for (String pubMedId : this.pubMedIds) {
                if (pubMedId != null && !pubMedId.isEmpty()) {
                    flattened.add(pubMedId);
                }
            }
        }

        return new ArrayList<>(flattened);
    }

    /**
     * True when any legacy flat field is set. For list fields, any non-empty list counts, even one
     * holding only blank entries, while string fields must be non-blank.
     */
    boolean hasLegacyFlatIdentity() {
        return isNotBlank(id)
                || isNotBlank(variationId)
                || isNotBlank(lastUpdatedDate)
                || isNotBlank(reviewStatus)
                || (phenotypes != null && !phenotypes.isEmpty())
                || isNotBlank(phenotype)
                || (pubMedIds != null && !pubMedIds.isEmpty())
                || isNotBlank(alleleOrigin)
                || (alleleOrigins != null && !alleleOrigins.isEmpty())
                || (medGenIds != null && !medGenIds.isEmpty());
    }

    /**
     * True only for a non-blank id that begins with the exact, case-sensitive "VCV" prefix.
     */
    boolean hasLegacyVcvId() {
        return isNotBlank(id) && id.startsWith(VCV_PREFIX);
    }

    /**
     * Fills gaps in this record from other without overwriting non-blank values. Objects taken
     * from other, such as vcvClassifications, RCVs and assertions, are added by reference, so both
     * records share them. A null argument changes nothing.
     */
    void mergeCanonicalFrom(IAEClinVar other) {
        if (other == null) {
            return;
        }

        if (!isNotBlank(accession) && isNotBlank(other.accession)) {
            accession = other.accession;
        }
        if (!isNotBlank(dateLastUpdated) && isNotBlank(other.dateLastUpdated)) {
            dateLastUpdated = other.dateLastUpdated;
        }
        if (!isNotBlank(variantType) && isNotBlank(other.variantType)) {
            variantType = other.variantType;
        }
        if (!isNotBlank(refAllele) && isNotBlank(other.refAllele)) {
            refAllele = other.refAllele;
        }
        if (!isNotBlank(altAllele) && isNotBlank(other.altAllele)) {
            altAllele = other.altAllele;
        }
        if (isAlleleSpecific == null && other.isAlleleSpecific != null) {
            isAlleleSpecific = other.isAlleleSpecific;
        }
        if (!isNotBlank(alleleOrigin) && isNotBlank(other.alleleOrigin)) {
            alleleOrigin = other.alleleOrigin;
        }
        if (vcvClassifications == null && other.vcvClassifications != null) {
            vcvClassifications = other.vcvClassifications;
        }

        // Allele origins are unioned in this order: this list, other's list, this scalar, other's
        // scalar, with blanks dropped. E.g. ["germline"] and ["somatic", "germline"] give
        // ["germline", "somatic"].
        LinkedHashSet<String> mergedAlleleOrigins = new LinkedHashSet<>();
        if (alleleOrigins != null) {
            for (String origin : alleleOrigins) {
                if (isNotBlank(origin)) {
                    mergedAlleleOrigins.add(origin);
                }
            }
        }
        if (other.alleleOrigins != null) {
            for (String origin : other.alleleOrigins) {
                if (isNotBlank(origin)) {
                    mergedAlleleOrigins.add(origin);
                }
            }
        }
        if (isNotBlank(alleleOrigin)) {
            mergedAlleleOrigins.add(alleleOrigin);
        }
        if (isNotBlank(other.alleleOrigin)) {
            mergedAlleleOrigins.add(other.alleleOrigin);
        }
        // If neither record has a non-blank origin, this list is left as it was.
        if (!mergedAlleleOrigins.isEmpty()) {
            alleleOrigins = new ArrayList<>(mergedAlleleOrigins);
        }

        if (rcvs == null) {
            rcvs = new ArrayList<>();
        }
        // An RCV from other is added only when its accession is absent here, and entries already
        // here are kept: [RCV1] merged with [RCV1', RCV2] gives [RCV1, RCV2]. An RCV with a blank
        // accession never matches, so it is always appended.
        for (IAEClinVarRcv rcv : other.getRcvs()) {
            if (!containsRcvAccession(rcvs, rcv.getAccession())) {
                rcvs.add(rcv);
            }
        }

        if (clinicalAssertions == null) {
            clinicalAssertions = new ArrayList<>();
        }
        // Assertions with a new or blank accession are appended. One whose accession matches an
        // existing assertion only contributes its PubMed ids, which are unioned after the existing
        // ones.
        for (IAEClinVarClinicalAssertion assertion : other.getClinicalAssertions()) {
            IAEClinVarClinicalAssertion existing = findAssertionByAccession(clinicalAssertions, assertion.getAccession());
            if (existing == null) {
                clinicalAssertions.add(assertion);
                continue;
            }
            LinkedHashSet<String> mergedPubMedIds = new LinkedHashSet<>(existing.getPubMedIds());
            mergedPubMedIds.addAll(assertion.getPubMedIds());
            if (!mergedPubMedIds.isEmpty()) {
                existing.setPubMedIds(new ArrayList<>(mergedPubMedIds));
            }
        }
    }

    /**
     * A blank accession matches nothing, so RCVs without an accession are never treated as
     * duplicates.
     */
    private static boolean containsRcvAccession(List<IAEClinVarRcv> rcvs, String accession) {
        if (!isNotBlank(accession)) {
            return false;
        }
        for (IAEClinVarRcv rcv : rcvs) {
            if (rcv != null && accession.equals(rcv.getAccession())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first assertion with an equal accession, or null for a blank accession or no
     * match.
     */
    private static IAEClinVarClinicalAssertion findAssertionByAccession(List<IAEClinVarClinicalAssertion> assertions,
            String accession) {
        if (!isNotBlank(accession)) {
            return null;
        }
        for (IAEClinVarClinicalAssertion assertion : assertions) {
            if (assertion != null && accession.equals(assertion.getAccession())) {
                return assertion;
            }
        }
        return null;
    }

    /**
     * Negative when the candidate should replace currentBest: more review stars decide first, then
     * a higher completeness score.
     */
    private static int comparePrimaryRcvCandidate(IAEClinVarRcv candidate, int candidateIndex, IAEClinVarRcv currentBest,
            int currentBestIndex) {
        int candidateStars = ClinVarReviewStatus.computeNStars(getReviewStatusFromRcv(candidate));
        int currentBestStars = ClinVarReviewStatus.computeNStars(getReviewStatusFromRcv(currentBest));
        if (candidateStars != currentBestStars) {
            return Integer.compare(currentBestStars, candidateStars);
        }

        int candidateScore = completenessScore(candidate);
        int currentBestScore = completenessScore(currentBest);
        if (candidateScore != currentBestScore) {
            return Integer.compare(currentBestScore, candidateScore);
        }

        // Ties on stars and score fall to the list index, so the earlier RCV wins.
        return Integer.compare(candidateIndex, currentBestIndex);
    }

    /**
     * Counts five independent features, giving a score of 0 to 5. E.g. an RCV with a review
     * status, a description and a named condition, but no condition id or db, scores 3.
     */
    private static int completenessScore(IAEClinVarRcv rcv) {
        int score = 0;
        if (isNotBlank(getReviewStatusFromRcv(rcv))) {
            score++;
        }
        if (hasNonEmptySignificance(rcv)) {
            score++;
        }
        if (hasNamedCondition(rcv)) {
            score++;
        }
        if (hasConditionId(rcv)) {
            score++;
        }
        if (hasConditionDb(rcv)) {
            score++;
        }
        return score;
    }

    /**
     * True when any of the three classification groups holds a description with non-blank text.
     */
    private static boolean hasNonEmptySignificance(IAEClinVarRcv rcv) {
        IAEClinVarRcvClassifications classifications = rcv.getClassifications();
        if (classifications == null) {
            return false;
        }
        // The three groups share one type, so a small array lets one loop walk them; null groups
        // are skipped.
        for (IAEClinVarRcvGermlineClassification classification : new IAEClinVarRcvGermlineClassification[] {
                classifications.getGermlineClassification(), classifications.getOncogenicityClassification(),
                classifications.getSomaticClassification() }) {
            if (classification == null) {
                continue;
            }
            for (IAEClinVarDescription description : classification.getDescriptions()) {
                if (description != null && isNotBlank(description.getClassification())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Highest ClinVarSignificance rank among all non-blank descriptions in the three groups. It is
     * 0 when there are none, and since best starts at 0, a rank at or below 0 never raises it.
     */
    private static int rcvInterestRank(IAEClinVarRcv rcv) {
        IAEClinVarRcvClassifications classifications = rcv.getClassifications();
        if (classifications == null) {
            return 0;
        }
        int best = 0;
        for (IAEClinVarRcvGermlineClassification classification : new IAEClinVarRcvGermlineClassification[] {
                classifications.getGermlineClassification(), classifications.getOncogenicityClassification(),
                classifications.getSomaticClassification() }) {
            if (classification == null) {
                continue;
            }
            for (IAEClinVarDescription description : classification.getDescriptions()) {
                if (description == null || !isNotBlank(description.getClassification())) {
                    continue;
                }
                int rank = ClinVarSignificance.parse(description.getClassification()).getRank();
                if (rank > best) {
                    best = rank;
                }
            }
        }
        return best;
    }

    /**
     * Latest non-blank germline dateLastEvaluated by string comparison, or null when there is
     * none; oncogenicity and somatic dates are ignored.
     */
    private static String latestGermlineDate(IAEClinVarRcv rcv) {
        IAEClinVarRcvClassifications classifications = rcv.getClassifications();
        if (classifications == null || classifications.getGermlineClassification() == null) {
            return null;
        }
        String latest = null;
        for (IAEClinVarDescription description : classifications.getGermlineClassification().getDescriptions()) {
            if (description == null) {
                continue;
            }
            String date = description.getDateLastEvaluated();
            if (!isNotBlank(date)) {
                continue;
            }
            if (latest == null || date.compareTo(latest) > 0) {
                latest = date;
            }
        }
        return latest;
    }

    /**
     * hasNamedCondition, hasConditionId and hasConditionDb each add one point to completenessScore
     * when any condition has the field non-blank.
     */
    private static boolean hasNamedCondition(IAEClinVarRcv rcv) {
        for (IAEClinVarClassifiedCondition condition : rcv.getClassifiedConditions()) {
            if (isNotBlank(condition.getCondition())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasConditionId(IAEClinVarRcv rcv) {
        for (IAEClinVarClassifiedCondition condition : rcv.getClassifiedConditions()) {
            if (isNotBlank(condition.getId())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasConditionDb(IAEClinVarRcv rcv) {
        for (IAEClinVarClassifiedCondition condition : rcv.getClassifiedConditions()) {
            if (isNotBlank(condition.getDb())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fixed precedence: germline, then oncogenicity, then somatic. The first non-blank review
     * status wins, so a blank germline status falls through to the next group.
     */
    private static String getReviewStatusFromRcv(IAEClinVarRcv rcv) {
        IAEClinVarRcvClassifications classifications = rcv.getClassifications();
        if (classifications == null) {
            return null;
        }
        if (classifications.getGermlineClassification() != null) {
            String reviewStatus = classifications.getGermlineClassification().getReviewStatus();
            if (isNotBlank(reviewStatus)) {
                return reviewStatus;
            }
        }
        if (classifications.getOncogenicityClassification() != null) {
            String reviewStatus = classifications.getOncogenicityClassification().getReviewStatus();
            if (isNotBlank(reviewStatus)) {
                return reviewStatus;
            }
        }
        if (classifications.getSomaticClassification() != null) {
            String reviewStatus = classifications.getSomaticClassification().getReviewStatus();
            if (isNotBlank(reviewStatus)) {
                return reviewStatus;
            }
        }
        return null;
    }

    /**
     * Treats null, empty and whitespace-only strings as blank; trim strips characters up to
     * U+0020.
     */
    private static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
