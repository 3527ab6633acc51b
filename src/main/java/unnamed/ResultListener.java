/*
 * Receives the finished ResultMessage; SdkParamsTask calls each registered listener once, then
 * clears the list.
 */
package unnamed;

public interface ResultListener {
    void onResult(ResultMessage result);
}
