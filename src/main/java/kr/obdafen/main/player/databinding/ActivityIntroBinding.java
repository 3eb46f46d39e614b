/*
 * Abstract data binding for the intro screen; it exposes the one mapped view, the splash view, as
 * a final field that the generated subclass sets.
 */
package kr.obdafen.main.player.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import kr.obdafen.main.player.intro.EBSSplashView;

/**
 * Binding for the intro layout: the splash view.
 */
public abstract class ActivityIntroBinding extends ViewDataBinding {
  @NonNull
  public final EBSSplashView splashViewClasse;

  protected ActivityIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EBSSplashView splashViewClasse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashViewClasse = splashViewClasse;
  }
}
