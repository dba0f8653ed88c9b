// Plain stand-in for the TutoShowcase library: shows nothing.
package com.github.florent37.tutoshowcase;

import android.app.Activity;

public class TutoShowcase {
    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase();
    }

    public void dismiss() {
    }
}
