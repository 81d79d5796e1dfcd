/*
 * Stand-in for the support library's Fragment (shortened name "h"): a framework
 * android.app.Fragment whose callbacks call the short-named hooks. The hooks do nothing.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        d();
    }

    @Override
    public void onResume() {
        super.onResume();
        u();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        w();
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onAttach */
    public void a(Activity activity) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onDetach */
    public void d() {
    }

    /** onResume */
    public void u() {
    }

    /** onDestroyView */
    public void w() {
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getArguments */
    public Bundle i() {
        return getArguments();
    }

    /** getContext */
    public Context k() {
        return getContext();
    }

    /** getActivity */
    public Activity l() {
        return getActivity();
    }
}
