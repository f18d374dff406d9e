/*
 * Callback told of a new token string by a token source.
 */
package app.token;

public interface NewTokenListener {
  void onNewToken(String token);
}
