/*
 * Action mode backed by a menu builder: the constructor creates it, sets its e field to 1 and
 * registers this object on it, so selections and mode changes come back through onMenuItemSelected
 * and onMenuModeChange. Title, subtitle, custom view and the title-optional flag go to and are
 * read from a.q, an ActionBarContextView. The app callback f is reached through d(), e() and the
 * menu callbacks until c() ends the mode and sets f to null.
 */
package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.internal.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in the action bar's context view.
 */
public final class m extends android.support.v7.e.a_2 implements android.support.v7.internal.view.menu.j {

    private final Context d;
    private final android.support.v7.internal.view.menu.i e;
    final i a;     // parent action bar
    private android.support.v7.e.b_2 f;   // callback to app
    private WeakReference g; // custom view, if set

    public m(i actionBar, Context context, android.support.v7.e.b_2 callback) {
        super();
        this.a = actionBar;
        this.d = context;
        this.f = callback;
        android.support.v7.internal.view.menu.i menu = new android.support.v7.internal.view.menu.i(context);
        menu.e = 1;
        this.e = menu;
        this.e.a(this);
    }

    @Override
    public final void a(int resId) {
        b(a.j.getResources().getString(resId));
    }

    @Override
    public final void b(CharSequence title) {
        a.q.setTitle(title);
    }

    @Override
    public final MenuInflater a() {
        return new android.support.v7.internal.view.f(d);
    }

    @Override
    public final void a(View view) {
        a.q.setCustomView(view);
        // The view is held weakly, so i() returns null once it has been collected as well as when
        // none was set.
        g = new WeakReference(view);
    }

    @Override
    public final void a(CharSequence subtitle) {
        a.q.setSubtitle(subtitle);
    }

    @Override
    public final void b(int resId) {
        a(a.j.getResources().getString(resId));
    }

    @Override
    public final void a(boolean titleOptional) {
        super.a(titleOptional);
        a.q.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean h() {
        return a.q.k;
    }

    @Override
    public final View i() {
        return g != null ? (View) g.get() : null;
    }

    @Override
    public final Menu b() {
        return e;
    }

    @Override
    public final CharSequence f() {
        return a.q.getTitle();
    }

    @Override
    public final CharSequence g() {
        return a.q.getSubtitle();
    }

    @Override
    public final void c() {
        // Only the mode currently recorded in a.a may finish; a stale mode returns without
        // touching any shared state.
        if (a.a != this) {
            return;
        }
        // When this check fails, the mode and its callback are parked in a.b and a.c instead of
        // the callback being called here.
        if (!i.access$9400(a.D, a.E)) {
            a.b = this;
            a.c = f;
        } else {
            f.a(this);
        }
        f = null;
        a.f(false);
        ActionBarContextView view = a.q;
        if (view.m != 2) {
            if (view.j == null) {
                view.c();
            } else {
                view.b();
                view.m = 2;
                view.l_2 = view.d();
                view.l_2.a();
            }
        }
        a.p.a().sendAccessibilityEvent(32);
        a.n.setHideOnContentScrollEnabled(a.d);
        a.a = null;
    }

    @Override
    public final void d() {
        // Ignored unless this is the current mode; the try/finally makes sure e.e() follows e.d()
        // even when the callback throws.
        if (a.a != this) {
            return;
        }
        e.d();
        try {
            f.b(this, e);
        } finally {
            e.e();
        }
    }

    /**
     * Unlike d(), this checks neither that the mode is current nor that f is non-null, so it is
     * only usable before c() clears the callback.
     */
    public final boolean e() {
        e.d();
        try {
            return f.a(this, e);
        } finally {
            e.e();
        }
    }

    /*
      * Menu callback methods
      */

    @Override
    public final boolean onMenuItemSelected(android.support.v7.internal.view.menu.i menu, MenuItem item) {
        return f != null ? f.a(this, item) : false;
    }

    @Override
    public final void onMenuModeChange(android.support.v7.internal.view.menu.i menu) {
        if (f == null) {
            return;
        }

        d();
        a.q.a();
    }
}
