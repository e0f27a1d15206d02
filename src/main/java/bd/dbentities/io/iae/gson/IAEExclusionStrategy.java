/*
 * Decides which fields of the IAE JSON model classes Gson handles, by keeping only fields whose
 * "SimpleClassName.fieldName" key is in a whitelist. Instances come only from the two static
 * factories, which fill the set once and return it. The minimal set keeps header, data-source,
 * position, sample and core variant fields. The default set also keeps every annotation block
 * (population frequencies, regulatory regions, ClinVar, COSMIC, transcripts, custom annotations)
 * plus the names listed by BDIDbNSFPRaw and BDIInSilico. Any field whose key is absent is skipped,
 * including every field of a class named nowhere here.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.HashSet;

public class IAEExclusionStrategy implements ExclusionStrategy {

    /**
     * Whitelist of declaring-class simple name, a dot and the field name, e.g.
     * "IAEClinVarRcv.accession". Only the factories write to it, since include is private, and
     * adding a key twice leaves a single entry.
     */
    private final HashSet<String> inclusionSet = new HashSet<>();

    /**
     * Private, so every instance comes from a factory; a bare instance would have an empty set and
     * skip every field.
     */
    private IAEExclusionStrategy() {
    }

    /**
     * Keys must match the format built in shouldSkipField exactly, case included; a misspelt key
     * is accepted silently and the intended field stays skipped.
     */
    private void include(String key) {
        inclusionSet.add(key);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // Never excludes whole classes, so filtering happens field by field. A reachable class
        // with no listed fields is still written, but with every field dropped, as an empty JSON
        // object.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Uses the declaring class, so an inherited field is matched under its superclass name.
        // Uses getSimpleName, so same-named classes in different packages share entries. Example:
        // dateLastEvaluated gives "IAEClinVarDescription.dateLastEvaluated", which neither factory
        // adds, so it is skipped.
        String key = f.getDeclaringClass().getSimpleName() + '.' + f.getName();
        // True means skip. Gson drops a field if this strategy or its own @Since version check
        // rejects it, so a listed field marked @Since(26.0) still vanishes when Gson's version is
        // set below 26.
        return !inclusionSet.contains(key);
    }

    /**
     * Builds the small whitelist: header and data-source fields, position coordinates with samples
     * and variants, sample depths and genotype, and only the allele, span and variantType fields
     * of each variant. Position altAlleles, quality and filters, and every annotation field on
     * IAEVariant, are skipped under this strategy.
     */
    public static IAEExclusionStrategy newMinExclusionStrategy() {
        IAEExclusionStrategy strategy = new IAEExclusionStrategy();

        strategy.include("IAEHeader.annotator");
        strategy.include("IAEHeader.schemaVersion");
        strategy.include("IAEHeader.dataVersion");
        strategy.include("IAEHeader.dataSources");

        strategy.include("IAEDataSource.name");
        strategy.include("IAEDataSource.version");
        strategy.include("IAEDataSource.releaseDate");

        strategy.include("IAEPosition.chromosome");
        strategy.include("IAEPosition.position");
        strategy.include("IAEPosition.samples");
        strategy.include("IAEPosition.variants");

        strategy.include("IAESample.variantFreq");
        strategy.include("IAESample.variantFrequencies");
        strategy.include("IAESample.totalDepth");
        strategy.include("IAESample.alleleDepths");
        strategy.include("IAESample.genotype");

        strategy.include("IAEVariant.altAllele");
        strategy.include("IAEVariant.refAllele");
        strategy.include("IAEVariant.begin");
        strategy.include("IAEVariant.end");
        strategy.include("IAEVariant.variantType");

        return strategy;
    }

    /**
     * Build a new ExclusionStrategy for the IAE classes.
     *
     * @return an ExclusionStrategy object with all needed fields
     */
    public static IAEExclusionStrategy newDefaultExclusionStrategy() {
        // Repeats every key of the minimal strategy, so the minimal set is a strict subset of this
        // one; the extra keys follow.
        IAEExclusionStrategy strategy = new IAEExclusionStrategy();

        strategy.include("IAEHeader.annotator");
        strategy.include("IAEHeader.schemaVersion");
        strategy.include("IAEHeader.dataVersion");
        strategy.include("IAEHeader.dataSources");

        strategy.include("IAEDataSource.name");
        strategy.include("IAEDataSource.version");
        strategy.include("IAEDataSource.releaseDate");

        // Unlike the minimal set, positions here also keep altAlleles, quality and filters.
        strategy.include("IAEPosition.chromosome");
        strategy.include("IAEPosition.position");
        strategy.include("IAEPosition.altAlleles");
        strategy.include("IAEPosition.quality");
        strategy.include("IAEPosition.filters");
        strategy.include("IAEPosition.samples");
        strategy.include("IAEPosition.variants");

        strategy.include("IAESample.variantFreq");
        strategy.include("IAESample.variantFrequencies");
        strategy.include("IAESample.totalDepth");
        strategy.include("IAESample.alleleDepths");
        strategy.include("IAESample.genotype");

        // From here IAEVariant keeps its annotation fields as well as the alleles, span and
        // variantType.
        strategy.include("IAEVariant.ancestralAllele");
        strategy.include("IAEVariant.altAllele");
        strategy.include("IAEVariant.refAllele");
        strategy.include("IAEVariant.begin");
        strategy.include("IAEVariant.end");
        strategy.include("IAEVariant.phylopScore");
        strategy.include("IAEVariant.dbsnp4");
        strategy.include("IAEVariant.dbsnp6");
        strategy.include("IAEVariant.dbsnp26");
        strategy.include("IAEVariant.gmaf");
        strategy.include("IAEVariant.globalAllele");
        strategy.include("IAEVariant.variantType");
        strategy.include("IAEVariant.regulatoryRegions");
        // Both clinVar and clinvar keys are present, so a field under either spelling on
        // IAEVariant passes.
        strategy.include("IAEVariant.clinVar");
        strategy.include("IAEVariant.clinvar");
        strategy.include("IAEVariant.cosmic");
        strategy.include("IAEVariant.transcripts6");
        strategy.include("IAEVariant.transcripts26");
        strategy.include("IAEVariant.alleleDepth");
        strategy.include("IAEVariant.readFraction");

        // Listing this field only lets the reference through; the BDICustomAnnotation keys further
        // down keep each entry's name and value from being dropped.
        strategy.include("IAEVariant.customAnnotations");

        /* Allele Frequencies */
        strategy.include("IAEVariant.oneKgAfr");
        // The flat oneKg* fields on IAEVariant and the nested oneKg field are all listed, so
        // whichever a variant has set passes the filter.
        strategy.include("IAEVariant.oneKgAll");
        strategy.include("IAEVariant.oneKgAllAc");
        strategy.include("IAEVariant.oneKgAllAn");
        strategy.include("IAEVariant.oneKgAmr");
        strategy.include("IAEVariant.oneKgAmrAc");
        strategy.include("IAEVariant.oneKgAmrAn");
        strategy.include("IAEVariant.oneKgEas");
        strategy.include("IAEVariant.oneKgEur");
        strategy.include("IAEVariant.oneKgSas");
        strategy.include("IAEVariant.oneKg");

        // A container key such as IAEVariant.oneKg admits only the reference. The nested object's
        // fields need keys of their own, so the IAEOneKg keys follow; without them it would be
        // written as an empty object.
        strategy.include("IAEOneKg.ancestralAllele");
        strategy.include("IAEOneKg.allAf");
        strategy.include("IAEOneKg.allAc");
        strategy.include("IAEOneKg.allAn");
        strategy.include("IAEOneKg.afrAf");
        strategy.include("IAEOneKg.afrAc");
        strategy.include("IAEOneKg.afrAn");
        strategy.include("IAEOneKg.amrAf");
        strategy.include("IAEOneKg.amrAc");
        strategy.include("IAEOneKg.amrAn");
        strategy.include("IAEOneKg.easAf");
        strategy.include("IAEOneKg.easAc");
        strategy.include("IAEOneKg.easAn");
        strategy.include("IAEOneKg.eurAf");
        strategy.include("IAEOneKg.eurAc");
        strategy.include("IAEOneKg.eurAn");
        strategy.include("IAEOneKg.sasAf");
        strategy.include("IAEOneKg.sasAc");
        strategy.include("IAEOneKg.sasAn");

        // Same pattern as the oneKg block: the nested evs field here, then its IAEEvs fields, then
        // the flat evs* fields on IAEVariant.
        strategy.include("IAEVariant.evs");

        strategy.include("IAEEvs.allAf");
        strategy.include("IAEEvs.afrAf");
        strategy.include("IAEEvs.eurAf");

        strategy.include("IAEVariant.evsAll");
        strategy.include("IAEVariant.evsAfr");
        strategy.include("IAEVariant.evsEur");

        // Flat exac* fields on IAEVariant and the nested exac field, followed by the IAEExAC
        // fields that the nested object needs.
        strategy.include("IAEVariant.exacAll");
        strategy.include("IAEVariant.exacAllAc");
        strategy.include("IAEVariant.exacAllAn");
        strategy.include("IAEVariant.exacAfr");
        strategy.include("IAEVariant.exacAmr");
        strategy.include("IAEVariant.exacEas");
        strategy.include("IAEVariant.exacFin");
        strategy.include("IAEVariant.exacNfe");
        strategy.include("IAEVariant.exacOth");
        strategy.include("IAEVariant.exacSas");
        strategy.include("IAEVariant.exac");

        strategy.include("IAEExAC.allAf");
        strategy.include("IAEExAC.allAc");
        strategy.include("IAEExAC.allAn");
        strategy.include("IAEExAC.afrAf");
        strategy.include("IAEExAC.amrAf");
        strategy.include("IAEExAC.easAf");
        strategy.include("IAEExAC.finAf");
        strategy.include("IAEExAC.nfeAf");
        strategy.include("IAEExAC.othAf");
        strategy.include("IAEExAC.sasAf");

        // Both fields share one set of IAEGnomAD keys, because keys go by declaring class, not by
        // which field holds the object.
        strategy.include("IAEVariant.gnomad");
        strategy.include("IAEVariant.gnomadExome");

        // Each population repeats the Af, Ac, An and Hc suffixes. A field added to IAEGnomAD needs
        // its own key here, or it is skipped.
        strategy.include("IAEGnomAD.allAf");
        strategy.include("IAEGnomAD.allAc");
        strategy.include("IAEGnomAD.allAn");
        strategy.include("IAEGnomAD.allHc");
        strategy.include("IAEGnomAD.afrAf");
        strategy.include("IAEGnomAD.afrAc");
        strategy.include("IAEGnomAD.afrAn");
        strategy.include("IAEGnomAD.afrHc");
        strategy.include("IAEGnomAD.amrAf");
        strategy.include("IAEGnomAD.amrAc");
        strategy.include("IAEGnomAD.amrAn");
        strategy.include("IAEGnomAD.amrHc");
        strategy.include("IAEGnomAD.asjAf");
        strategy.include("IAEGnomAD.asjAc");
        strategy.include("IAEGnomAD.asjAn");
        strategy.include("IAEGnomAD.asjHc");
        strategy.include("IAEGnomAD.easAf");
        strategy.include("IAEGnomAD.easAc");
        strategy.include("IAEGnomAD.easAn");
        strategy.include("IAEGnomAD.easHc");
        strategy.include("IAEGnomAD.finAf");
        strategy.include("IAEGnomAD.finAc");
        strategy.include("IAEGnomAD.finAn");
        strategy.include("IAEGnomAD.finHc");
        strategy.include("IAEGnomAD.nfeAf");
        strategy.include("IAEGnomAD.nfeAc");
        strategy.include("IAEGnomAD.nfeAn");
        strategy.include("IAEGnomAD.nfeHc");
        strategy.include("IAEGnomAD.othAf");
        strategy.include("IAEGnomAD.othAc");
        strategy.include("IAEGnomAD.othAn");
        strategy.include("IAEGnomAD.othHc");
        strategy.include("IAEGnomAD.sasAf");
        strategy.include("IAEGnomAD.sasAc");
        strategy.include("IAEGnomAD.sasAn");
        strategy.include("IAEGnomAD.sasHc");
        // The male and female groups follow the same per-population suffix pattern as the plain
        // population keys above.
        strategy.include("IAEGnomAD.maleAf");
        strategy.include("IAEGnomAD.maleAc");
        strategy.include("IAEGnomAD.maleAn");
        strategy.include("IAEGnomAD.maleHc");
        strategy.include("IAEGnomAD.maleAfrAf");
        strategy.include("IAEGnomAD.maleAfrAc");
        strategy.include("IAEGnomAD.maleAfrAn");
        strategy.include("IAEGnomAD.maleAfrHc");
        strategy.include("IAEGnomAD.maleAmrAf");
        strategy.include("IAEGnomAD.maleAmrAc");
        strategy.include("IAEGnomAD.maleAmrAn");
        strategy.include("IAEGnomAD.maleAmrHc");
        strategy.include("IAEGnomAD.maleAsjAf");
        strategy.include("IAEGnomAD.maleAsjAc");
        strategy.include("IAEGnomAD.maleAsjAn");
        strategy.include("IAEGnomAD.maleAsjHc");
        strategy.include("IAEGnomAD.maleEasAf");
        strategy.include("IAEGnomAD.maleEasAc");
        strategy.include("IAEGnomAD.maleEasAn");
        strategy.include("IAEGnomAD.maleEasHc");
        strategy.include("IAEGnomAD.maleFinAf");
        strategy.include("IAEGnomAD.maleFinAc");
        strategy.include("IAEGnomAD.maleFinAn");
        strategy.include("IAEGnomAD.maleFinHc");
        strategy.include("IAEGnomAD.maleNfeAf");
        strategy.include("IAEGnomAD.maleNfeAc");
        strategy.include("IAEGnomAD.maleNfeAn");
        strategy.include("IAEGnomAD.maleNfeHc");
        strategy.include("IAEGnomAD.maleOthAf");
        strategy.include("IAEGnomAD.maleOthAc");
        strategy.include("IAEGnomAD.maleOthAn");
        strategy.include("IAEGnomAD.maleOthHc");
        strategy.include("IAEGnomAD.maleSasAf");
        strategy.include("IAEGnomAD.maleSasAc");
        strategy.include("IAEGnomAD.maleSasAn");
        strategy.include("IAEGnomAD.maleSasHc");
        strategy.include("IAEGnomAD.femaleAf");
        strategy.include("IAEGnomAD.femaleAc");
        strategy.include("IAEGnomAD.femaleAn");
        strategy.include("IAEGnomAD.femaleHc");
        strategy.include("IAEGnomAD.femaleAfrAf");
        strategy.include("IAEGnomAD.femaleAfrAc");
        strategy.include("IAEGnomAD.femaleAfrAn");
        strategy.include("IAEGnomAD.femaleAfrHc");
        strategy.include("IAEGnomAD.femaleAmrAf");
        strategy.include("IAEGnomAD.femaleAmrAc");
        strategy.include("IAEGnomAD.femaleAmrAn");
        strategy.include("IAEGnomAD.femaleAmrHc");
        strategy.include("IAEGnomAD.femaleAsjAf");
        strategy.include("IAEGnomAD.femaleAsjAc");
        strategy.include("IAEGnomAD.femaleAsjAn");
        strategy.include("IAEGnomAD.femaleAsjHc");
        strategy.include("IAEGnomAD.femaleEasAf");
        strategy.include("IAEGnomAD.femaleEasAc");
        strategy.include("IAEGnomAD.femaleEasAn");
        strategy.include("IAEGnomAD.femaleEasHc");
        strategy.include("IAEGnomAD.femaleFinAf");
        strategy.include("IAEGnomAD.femaleFinAc");
        strategy.include("IAEGnomAD.femaleFinAn");
        strategy.include("IAEGnomAD.femaleFinHc");
        strategy.include("IAEGnomAD.femaleNfeAf");
        strategy.include("IAEGnomAD.femaleNfeAc");
        strategy.include("IAEGnomAD.femaleNfeAn");
        strategy.include("IAEGnomAD.femaleNfeHc");
        strategy.include("IAEGnomAD.femaleOthAf");
        strategy.include("IAEGnomAD.femaleOthAc");
        strategy.include("IAEGnomAD.femaleOthAn");
        strategy.include("IAEGnomAD.femaleOthHc");
        strategy.include("IAEGnomAD.femaleSasAf");
        strategy.include("IAEGnomAD.femaleSasAc");
        strategy.include("IAEGnomAD.femaleSasAn");
        strategy.include("IAEGnomAD.femaleSasHc");

        /* Regulatory Regions */
        strategy.include("IAERegulatoryRegion.id");
        // These keys govern each element of regulatoryRegions; without them each region would be
        // written with no fields.
        strategy.include("IAERegulatoryRegion.type");
        strategy.include("IAERegulatoryRegion.consequence");

        /* ClinVar */
        strategy.include("IAEClinVar.id");
        // Paired names such as phenotype and phenotypes, and significance6 and significance26, are
        // both listed, so a field under either name on IAEClinVar is kept.
        strategy.include("IAEClinVar.variationId");
        strategy.include("IAEClinVar.lastUpdatedDate");
        strategy.include("IAEClinVar.reviewStatus");
        strategy.include("IAEClinVar.isAlleleSpecific");
        strategy.include("IAEClinVar.alleleOrigins");
        strategy.include("IAEClinVar.alleleOrigin");
        strategy.include("IAEClinVar.phenotype");
        strategy.include("IAEClinVar.phenotypes");
        strategy.include("IAEClinVar.significance6");
        strategy.include("IAEClinVar.significance26");
        strategy.include("IAEClinVar.pubMedIds");
        strategy.include("IAEClinVar.medGenIds");
        strategy.include("IAEClinVar.rcvs");
        strategy.include("IAEClinVar.clinicalAssertions");
        strategy.include("IAEClinVar.accession");
        strategy.include("IAEClinVar.dateLastUpdated");
        strategy.include("IAEClinVar.version");
        strategy.include("IAEClinVar.recordType");
        strategy.include("IAEClinVar.vcvClassifications");
        // Despite its place in this group, this key belongs to IAEVariant, because only the prefix
        // before the dot decides which class it matches.
        strategy.include("IAEVariant.clinvarPreview");

        // rcvs lead to IAEClinVarRcv, whose classifications lead to IAEClinVarRcvClassifications.
        // That class's three members all share one type, so the descriptions and reviewStatus keys
        // below serve the germline, somatic and oncogenicity classifications alike.
        strategy.include("IAEClinVarRcv.accession");
        strategy.include("IAEClinVarRcv.classifications");
        strategy.include("IAEClinVarRcv.classifiedConditions");

        strategy.include("IAEClinVarRcvClassifications.germlineClassification");
        strategy.include("IAEClinVarRcvClassifications.somaticClassification");
        strategy.include("IAEClinVarRcvClassifications.oncogenicityClassification");

        strategy.include("IAEClinVarRcvGermlineClassification.descriptions");
        strategy.include("IAEClinVarRcvGermlineClassification.reviewStatus");

        // vcvClassifications on IAEClinVar leads here, and from there to the classification and
        // reviewStatus keys of IAEClinVarVcvGermlineClassification.
        strategy.include("IAEClinVarVcvClassifications.germlineClassification");
        strategy.include("IAEClinVarVcvClassifications.oncogenicityClassification");

        strategy.include("IAEClinVarVcvGermlineClassification.classification");
        strategy.include("IAEClinVarVcvGermlineClassification.reviewStatus");

        // Only classification is kept for each description. dateLastEvaluated is skipped, so it is
        // not written, and is not filled from JSON if this strategy also applies when reading.
        strategy.include("IAEClinVarDescription.classification");

        strategy.include("IAEClinVarClassifiedCondition.id");
        strategy.include("IAEClinVarClassifiedCondition.condition");
        strategy.include("IAEClinVarClassifiedCondition.db");

        // accession is also marked @Since(26.0) on its class, so it passes only if both this key
        // and the Gson version allow it.
        strategy.include("IAEClinVarClinicalAssertion.accession");
        strategy.include("IAEClinVarClinicalAssertion.pubMedIds");

        /* Cosmic */
        strategy.include("IAECosmic.id");
        // COSMIC fields; studies admits the reference, and the IAECosmicStudy keys below keep each
        // study's own fields.
        strategy.include("IAECosmic.isAlleleSpecific");
        strategy.include("IAECosmic.refAllele");
        strategy.include("IAECosmic.altAllele");
        strategy.include("IAECosmic.gene");
        strategy.include("IAECosmic.sampleCount");
        strategy.include("IAECosmic.studies");

        strategy.include("IAECosmicStudy.id");
        strategy.include("IAECosmicStudy.histology");
        strategy.include("IAECosmicStudy.primarySite");

        // IAETranscripts keeps ensembl and refSeq, and the IAETranscript keys below govern each
        // transcript's own fields.
        strategy.include("IAETranscripts.ensembl");
        strategy.include("IAETranscripts.refSeq");

        strategy.include("IAETranscript.transcript");
        strategy.include("IAETranscript.source");
        strategy.include("IAETranscript.consequence");
        strategy.include("IAETranscript.aminoAcids");
        strategy.include("IAETranscript.codons");
        strategy.include("IAETranscript.cDnaPos");
        strategy.include("IAETranscript.cdsPos");
        strategy.include("IAETranscript.exons");
        strategy.include("IAETranscript.hgnc");
        strategy.include("IAETranscript.hgvsc");
        strategy.include("IAETranscript.hgvsp");
        strategy.include("IAETranscript.isCanonical");
        strategy.include("IAETranscript.polyPhenScore");
        strategy.include("IAETranscript.polyPhenPrediction");
        strategy.include("IAETranscript.proteinId");
        strategy.include("IAETranscript.proteinPos");
        strategy.include("IAETranscript.siftScore");
        strategy.include("IAETranscript.siftPrediction");
        strategy.include("IAETranscript.fathmmScore");
        strategy.include("IAETranscript.fathmmPrediction");
        strategy.include("IAETranscript.mutationAssessorScore");
        strategy.include("IAETranscript.mutationAssessorPrediction");

        // IAEDbSnp keeps only its ids field.
        strategy.include("IAEDbSnp.ids");

        strategy.include("IAEGlobalAllele.globalMinorAllele");
        strategy.include("IAEGlobalAllele.globalMinorAlleleFrequency");

        // These keys keep the entries reached through IAEVariant.customAnnotations from being
        // written as empty objects.
        strategy.include("BDICustomAnnotation.name");
        strategy.include("BDICustomAnnotation.value");

        // Adds each name from BDIDbNSFPRaw.namesToSerialize unchanged. An entry matches only if it
        // is already in "SimpleClassName.fieldName" form, and an empty collection adds nothing.
        for (String fieldName : BDIDbNSFPRaw.namesToSerialize) {
            strategy.include(fieldName);
        }

        // Adds each name from BDIInSilico.namesToSerialize in the same way and under the same
        // key-format rule.
        for (String fieldName : BDIInSilico.namesToSerialize) {
            strategy.include(fieldName);
        }

        return strategy;
    }
}
