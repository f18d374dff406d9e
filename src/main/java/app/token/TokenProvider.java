/*
 * Token source: current token directly or as a Task, new-token listeners, and deletion by sender
 * and scope.
 */
package app.token;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public interface TokenProvider {
  Task getTokenTask();
  String getToken();
  void addNewTokenListener(NewTokenListener listener);
  void deleteToken(String senderId, String scope) throws IOException;
}
