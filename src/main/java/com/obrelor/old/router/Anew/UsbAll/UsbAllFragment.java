package com.obrelor.old.router.Anew.UsbAll;

import androidx.fragment.app.Fragment;

/**
 * The files of the router's USB storage, the list the photo viewer is handed its photos from
 * (USBImageLoaderActivity.setPhotoFiles). A placeholder of a screen of the larger program.
 */
public class UsbAllFragment extends Fragment {
}
