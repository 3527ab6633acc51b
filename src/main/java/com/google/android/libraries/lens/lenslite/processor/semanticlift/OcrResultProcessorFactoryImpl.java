/*
 * Builds OCR result processors for a locale asynchronously. createProcessor starts two jobs at
 * once: loading a MiniatureWrapper for the locale through MiniatureLoader, and running a
 * ProcessorCreationTask, which is handed this factory, on the shared TaskRunner. It then waits on
 * both with whenAllSucceed and passes both results to ProcessorCombinationTask to produce the
 * processor.
 */
package com.google.android.libraries.lens.lenslite.processor.semanticlift;

import android.content.Context;

import com.google.android.apps.common.proguard.UsedByReflection;
import com.google.indexing.annotations.android.MiniatureWrapper;

import java.util.Locale;

import lenslite.AsyncResult;
import lenslite.AsyncResults;
import lenslite.ExecutorUtils;
import lenslite.MiniatureLoader;
import lenslite.OcrResultProcessor;
import lenslite.OcrResultProcessorFactory;
import lenslite.ProcessorCombinationTask;
import lenslite.ProcessorCreationTask;
import lenslite.TaskRunner;

/** Factory to create instances of OcrResultProcessor for LensLite. */
@UsedByReflection
public final class OcrResultProcessorFactoryImpl implements OcrResultProcessorFactory {

  public final Context context;
  private final TaskRunner taskRunner;

  @UsedByReflection
  public OcrResultProcessorFactoryImpl(Context context, TaskRunner taskRunner) {
    this.context = context;
    this.taskRunner = taskRunner;
  }

  @Override
  public final AsyncResult<OcrResultProcessor> createProcessor(Locale locale) {
    AsyncResult<MiniatureWrapper> miniatureWrapperFuture =
        MiniatureLoader.load(context, taskRunner, locale, false, true);
    AsyncResult ocrProcessorFuture =
        taskRunner.submit(new ProcessorCreationTask(this, locale));
    // The combining step uses a direct executor, running on whichever thread finishes the last
    // input, so no further task is queued on the runner.
    return AsyncResults.whenAllSucceed(miniatureWrapperFuture, ocrProcessorFuture)
        .call(new ProcessorCombinationTask(ocrProcessorFuture, miniatureWrapperFuture),
            ExecutorUtils.directExecutor());
  }
}
