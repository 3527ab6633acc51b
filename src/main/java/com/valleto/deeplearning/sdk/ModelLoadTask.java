/*
 * A Runnable whose run method performs no work.
 */
package com.valleto.deeplearning.sdk;

class ModelLoadTask implements Runnable{
    @Override
    public void run() {
    }
}
