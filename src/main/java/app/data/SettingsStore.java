/*
 * Settings as Strings: loadSettings delivers one String, saveSetting takes a key, and
 * resetSettings takes nothing.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface SettingsStore {
    Object loadSettings(Continuation<? super String> $completion);

    Object resetSettings(Continuation<? super Unit> $completion);

    Object saveSetting(String key, Continuation<? super Unit> $completion);
}
