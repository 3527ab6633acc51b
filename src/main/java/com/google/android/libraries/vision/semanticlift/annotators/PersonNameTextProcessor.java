/*
 * Tags English text chunks that hold a person's name, using a native SmartSelection model opened
 * from an app asset. load opens the model and marks the processor loaded; unload and release drop
 * it, and ensureLoaded reloads on demand. annotate filters each chunk by word count and length,
 * then asks extractName to classify the trimmed text. When that fails on a longer chunk, it
 * retries without a trailing title or degree suffix. A name that is found is capitalized and added
 * as a PERSON_NAME annotation spanning the chunk's words.
 */
package com.google.android.libraries.vision.semanticlift.annotators;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.support.annotation.Keep;

import com.google.android.apps.common.proguard.UsedByReflection;
import com.google.knowledge.cerebra.sense.smartselection.SmartSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lenslite.AbsentValue;
import lenslite.AnnotationTypes;
import lenslite.AnnotationUtils;
import lenslite.AnnotatorLog;
import lenslite.BaseUtils;
import lenslite.ConstantSet;
import lenslite.NameMetadata;
import lenslite.OptionalValue;
import lenslite.TextAnnotation;
import lenslite.TextAnnotationInput;
import lenslite.TextChunk;
import lenslite.TextProcessor;

/**
 * Annotates part of strings as "PersonName" if the part contains a Person Name.
 */
@UsedByReflection
@Keep
public class PersonNameTextProcessor extends TextProcessor {

  // Minimum length of the whole trimmed text to have chances to be
  // classified as a person's name.
  private static final int MIN_NAME_LENGTH = 5;

  // At least two words, each starting and ending with a letter or digit, separated by whitespace.
  private static final String NAME_RE =
      "[a-zA-Z\\d\\p{L}].*[a-zA-Z\\d\\p{L}]\\s+[a-zA-Z\\d\\p{L}].*[a-zA-Z\\d\\p{L}]";

  // Name suffixes such as titles and degrees, stripped before retrying name extraction.
  private static final ConstantSet<String> SUFFIXES = ConstantSet.of(
      "ae", "afc", "afm", "arrc", "bart", "bem", "bt", "cb", "cbe", "cfp", "cgc", "cgm", "ch", "chfc",
      "cie", "clu", "cmg", "cpa", "cpm", "csi", "csm", "cvo", "dbe", "dcb", "dcm", "dcmg", "dcvo",
      "dds", "dfc", "dfm", "dmd", "do", "dpm", "dr", "dsc", "dsm", "dso", "dvm", "ed", "erd", "esq",
      "esquire", "gbe", "gc", "gcb", "gcie", "gcmg", "gcsi", "gcvo", "gm", "idsm", "ii", "iii",
      "iom", "iso", "iv", "jd", "jnr", "jr", "junior", "kbe", "kcb", "kcie", "kcmg", "kcsi", "kcvo",
      "kg", "kp", "kt", "lg", "lt", "lvo", "ma", "mba", "mbe", "mc", "md", "mm", "mp", "msc", "msm",
      "mvo", "obe", "obi", "om", "phd", "phr", "pmp", "qam", "qc", "qfsm", "qgm", "qpm", "rd", "rrc",
      "rvm", "sgm", "snr", "sr", "td", "ud", "vc", "vd", "vrd");

  private final Context context;
  /**
   * Compiled on the first successful load and kept across unload, so later reloads reuse it.
   */
  private Pattern namePattern;

  // Native SmartSelection instance. Can be `null` if:
  // - the annotator is not initialized.
  // - the native resources have not been loaded yet.
  private SmartSelection smartSelection = null;
  /**
   * Set only after the model opens; annotate returns nothing while it is false.
   */
  private boolean loaded = false;

  @Keep
  public PersonNameTextProcessor(Context context) {
    this.context = context;
  }

  /**
   * Not synchronized itself; ensureLoaded calls it under the instance lock. The descriptor is
   * closed by try-with-resources once SmartSelection has been built from it.
   */
  @Override
  public final void load() {
    AssetManager assets = context.getAssets();
    try (AssetFileDescriptor descriptor =
        assets.openFd("smartselect/smartselect_en_with_names.jpg")) {
      smartSelection = new SmartSelection(descriptor);
    } catch (IOException | IllegalArgumentException ex) {
      AnnotatorLog.INSTANCE.logError(ex);
      // Returning here leaves loaded false and namePattern uncompiled, so a later ensureLoaded
      // tries again.
      return;
    }

    AnnotatorLog.INSTANCE.logInfo(this, "Loaded SmartSelect names model.");
    loaded = true;

    if (namePattern == null) {
      // Pattern used to extract name from SmartSelection-classified strings.
      namePattern = Pattern.compile(NAME_RE);
    }
  }

  /**
   * Clears loaded as well, so the next ensureLoaded reopens the asset.
   */
  @Override
  public final synchronized void unload() {
    if (smartSelection != null) {
      smartSelection.a();
      smartSelection = null;
    }
    loaded = false;
  }

  @Override
  public final synchronized void ensureLoaded() {
    if (!loaded) {
      load();
    }
  }

  @Override
  public final void release() {
    unload();
  }

  @Override
  public final String getName() {
    return "PersonName";
  }

  // Returns the person's name extracted from text. Extraction is performed by SmartSelect.
  private synchronized OptionalValue<String> extractName(String text) {
    // Runs under the same lock as unload, so the model cannot be dropped mid-classification; once
    // unloaded, this yields absent.
    if (smartSelection == null) {
      return (OptionalValue) AbsentValue.INSTANCE;
    }

    // The whole text, from 0 to its length, is classified, and only the first result is checked.
    SmartSelection.ClassificationResult[] results =
        smartSelection.a(text, 0, text.length(), 0);
    if (results == null || results.length <= 0 || results[0].a == null
        || !results[0].a.equals("person")) {
      return (OptionalValue) AbsentValue.INSTANCE;
    }

    // find takes the first match, and the greedy pattern stretches it from the first to the last
    // letter or digit, so "Mr. John DOE," yields "Mr. John DOE" without the comma.
    Matcher matcher = namePattern.matcher(text);
    if (!matcher.find()) {
      return (OptionalValue) AbsentValue.INSTANCE;
    }
    // Normalize name capitalization (from John DOE to John Doe).
    String extracted = text.substring(matcher.start(), matcher.end());
    final StringBuilder capitalizedName = new StringBuilder(extracted.length());
    boolean capitalizeNextChar = true;
    for (char ch : extracted.toCharArray()) {
      char upper = Character.toUpperCase(ch);
      char lower = Character.toLowerCase(ch);
      capitalizedName.append(capitalizeNextChar ? upper : lower);
      // Characters whose upper and lower case are equal, such as spaces, hyphens and dots, make
      // the next one capitalized: "mary-ann DOE" becomes "Mary-Ann Doe".
      capitalizeNextChar = (upper == lower);
    }
    return OptionalValue.of(capitalizedName.toString());
  }

  @Override
  protected final List annotate(final Object o) {
    TextAnnotationInput input =
        (TextAnnotationInput) o;
    final List<TextAnnotation> annotations = new ArrayList<>();

    if (!loaded) {
      AnnotatorLog.INSTANCE.logWarning(this,
          "Attempt to annotate for Person Name while annotator is not loaded");
      return annotations;
    }

    String lang = BaseUtils.toLowerCase(input.getLanguage());
    if (!lang.equals("en")) {
      // Only English text is annotated.
      return annotations;
    }

    for (TextChunk chunk : input.getChunks()) {
      // A name needs at least two words, matching the whitespace the pattern requires between
      // them.
      if (chunk.words == null || chunk.words.length < 2) {
        continue;
      }
      String snippet = chunk.text;
      snippet = snippet.trim();
      // For example "Al B" trims to four characters and is skipped.
      if (snippet.length() < MIN_NAME_LENGTH) {
        continue;
      }

      if (smartSelection != null) {
        OptionalValue<String> extractedName = extractName(snippet);

        // Needs three or more words so that at least two remain after a suffix is removed.
        if (!extractedName.isPresent() && chunk.words.length >= 3) {
          // If no name, trim possible suffix from snippet and try again
          OptionalValue incompleteName;
          if (snippet.isEmpty()) {
            incompleteName = AbsentValue.INSTANCE;
          } else {
            // Only a space marks the last word; a snippet with no space gives -1 and no retry.
            int locationOfLastWord = snippet.lastIndexOf(" ");
            boolean hasStuffAfterLastWord = (locationOfLastWord != (snippet.length() - 1));
            if (!hasStuffAfterLastWord || locationOfLastWord <= 0) {
              incompleteName = AbsentValue.INSTANCE;
            } else {
              String lastWord = snippet.substring(locationOfLastWord + 1);
              lastWord = BaseUtils.toLowerCase(lastWord);
              // Lowercasing and dropping dots let "Jr." or "Ph.D." match the entries "jr" and
              // "phd", so "John Smith Jr." is retried as "John Smith".
              lastWord = lastWord.replace(".", "");
              if (!SUFFIXES.contains(lastWord)) {
                incompleteName = AbsentValue.INSTANCE;
              } else {
                incompleteName = OptionalValue.of(snippet.substring(0, locationOfLastWord));
              }
            }
          }

          if (incompleteName.isPresent()) {
            extractedName = extractName((String) incompleteName.get());
          }
        }
        if (extractedName.isPresent()) {
          final String name = extractedName.get();
          TextAnnotation annotation =
              TextAnnotation.create(NameMetadata.fromName(name), AnnotationTypes.Type.PERSON_NAME);
          // The annotation covers all words of the chunk, not only the matched span.
          AnnotationUtils.addAnnotation(annotations, annotation, chunk.words);
        }
      } else {
        // If the model has been dropped, this returns what was collected so far and skips the
        // remaining chunks.
        return annotations;
      }
    }

    return annotations;
  }
}
