package api;

/**
 * Retrofit interface the DI graph provides; the app calls none of its endpoints yet.
 */
public interface TokenApi {
}
