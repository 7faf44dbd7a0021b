/*
 * A base activity for YouTube player screens that handles player initialization failures. A
 * recoverable error shows the library's recovery dialog under request code 1; any other error
 * shows a long toast. When that request returns, the player is initialized again through the
 * provider each subclass supplies.
 */
package com.velrolor.app.android.main_ui;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class BaseYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

  private static final int RECOVERY_DIALOG_REQUEST = 1;

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    if (result.isUserRecoverableError()) {
      // Recovery dialog
      result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else {
      // Toasting
      Toast.makeText(this, String.format("Playing error: %s", result.toString()), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the request code is checked, so the retry happens whatever result the recovery dialog
    // returns.
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      // Retry initialization
      getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
    }
  }

  /**
   * Subclasses return the view that was initialized. The retry calls initialize on it, so it must
   * not be null at that point.
   */
  protected abstract YouTubePlayer.Provider getPlayerProvider();
}
