package secret.hide.galleryvault.safegallerylocker;

import android.support.v4.app.Fragment;

/** Skeleton until the audio issue lands. */
public class FragmentAudio extends Fragment {
}
