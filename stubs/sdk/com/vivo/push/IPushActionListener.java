// Stand-in for vivo push SDK's IPushActionListener (not served here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
