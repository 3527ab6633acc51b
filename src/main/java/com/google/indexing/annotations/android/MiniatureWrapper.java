/*
 * Owns one native annotator, created from a config map and addressed by a raw pointer. annotate
 * serializes the request, sends it with the text to the native side and parses the returned bytes
 * into an AnnotationSet. It returns null when no instance exists, the native call returns nothing,
 * or parsing fails. destroy frees the instance and zeroes the pointer; finalize calls destroy, and
 * all three methods are synchronized on the wrapper.
 */
package com.google.indexing.annotations.android;

import android.util.Log;

import java.util.Map;

import lenslite.AnnotationRequest;
import lenslite.AnnotationSet;
import lenslite.ProtoExtensionRegistry;
import lenslite.ProtoParseException;

public class MiniatureWrapper {

  private native long nativeCreate(Map<String, Object> config);

  private native void nativeDestroy(long miniaturePointer);

  private native byte[] nativeAnnotate(long miniaturePointer, String text, String base,
      byte[] request, boolean allow_context_oriented);

  /**
   * Zero means there is no native instance, either never created or already destroyed.
   */
  private long nativePointer = 0;

  public MiniatureWrapper(Map<String, Object> config) {
    nativePointer = nativeCreate(config);
  }


  public final synchronized AnnotationSet annotate(String input, String context_url,
      AnnotationRequest request) {
    byte[] response = nativePointer != 0 ? nativeAnnotate(nativePointer, input, null,
         request.toByteArray(), true) : null;
    if (response == null) {
      Log.w("MiniatureWrapper", "native annotate return nothing.");
    }

    AnnotationSet annotations = null;
    if (response != null) {
      try {
        annotations = AnnotationSet.parseFrom(response, ProtoExtensionRegistry.emptyRegistry());
      } catch (ProtoParseException e) {
        Log.w("MiniatureWrapper", "failed to parse proto to AnnotationSet.", e);
      }
    }

    return annotations;
  }

  public final synchronized void destroy() {
    if(nativePointer != 0){
      nativeDestroy(nativePointer);
    }
    // Zeroing makes destroy idempotent, so finalize after an explicit destroy frees nothing twice.
    nativePointer = 0;
  }


  // Releases the native instance when the wrapper is garbage collected.
  @Override
  public synchronized void finalize() {
    destroy();
  }
}
