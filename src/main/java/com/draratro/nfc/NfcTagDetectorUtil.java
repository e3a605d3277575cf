/*
 * Builds the ordered detector arrays passed to NfcTagManager.detect and joins such arrays. Order
 * matters because the manager tries detectors front to back, hands each one the tag the previous
 * one returned, and stops at the first exact class match. Each call builds new detector instances.
 * The dynamic-tag list leaves out the NDEF Type 3 detector and the Uw201 pedometer detector.
 * append joins arrays in argument order.
 */
package com.draratro.nfc;

import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcDetector;
import com.draratro.nfc.pedometer.PedometerEx950Detector;
import com.draratro.nfc.pedometer.PedometerFs500ADetector;
import com.draratro.nfc.pedometer.PedometerFs700Detector;
import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.pedometer.PedometerUw101NfcDetector;
import com.draratro.nfc.pedometer.PedometerUw201NfcDetector;
import com.draratro.nfc.wscale.WScaleUc324NfcDetector;
import com.draratro.nfc.wscale.WScaleUc411NfcDetector;

public class NfcTagDetectorUtil {
    // ///////////////////////////////////////////////////////////////
    //
    // Common
    //
    // ///////////////////////////////////////////////////////////////

    // Log
    private static final String TAG = "NfcTagDetectorUtil";

    // ///////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ///////////////////////////////////////////////////////////////

    private NfcTagDetectorUtil() {
    }

    // ///////////////////////////////////////////////////////////////
    //
    // Public Method
    //
    // ///////////////////////////////////////////////////////////////
    public static NfcTagDetector[] getRegularDetectors(){
        // NdefType3TagDetector is first, so it sees the raw tag before any device detector. If its
        // result is not a final match, that result is what the later detectors receive.
        return new NfcTagDetector[] {
                new NdefType3TagDetector(),
                new BpMonitorUa772NfcDetector(),
                new PedometerFs500ADetector(),
                new PedometerFs700Detector(),
                new PedometerEx950Detector(),
                new PedometerJp700Detector(),
                new PedometerUw101NfcDetector(),
                new PedometerUw201NfcDetector(),
                new WScaleUc324NfcDetector(),
                new WScaleUc411NfcDetector(1, 0, 1750, 32, true),
        };
    }
    public static NfcTagDetector[] getRegularNfcDynamicTagDetectors(){
        // Same device detectors in the same relative order as getRegularDetectors, so the same tag
        // is tried against them in the same sequence.
        return new NfcTagDetector[] {
                new BpMonitorUa772NfcDetector(),
                new PedometerFs500ADetector(),
                new PedometerFs700Detector(),
                new PedometerEx950Detector(),
                new PedometerJp700Detector(),
                new PedometerUw101NfcDetector(),
                new WScaleUc324NfcDetector(),
                new WScaleUc411NfcDetector(1, 0, 1750, 32, true),
        };
    }

    /**
     * Sums all lengths first so that one array of exact size is allocated, then copies each list
     * at the running offset p. For example, lists of 10 and 8 give n = 18, and the second list is
     * copied starting at p = 10. No arguments give an empty array, and a null list throws
     * NullPointerException.
     */
    public static NfcTagDetector[] append(NfcTagDetector[]... lists){
        int n = 0;
        for(int i = 0; i < lists.length; i++){
            n += lists[i].length;
        }
        NfcTagDetector[] newList = new NfcTagDetector[n];
        int p = 0;
        for(int i = 0; i < lists.length; i++){
            System.arraycopy(lists[i], 0, newList, p, lists[i].length);
            p += lists[i].length;
        }
        return newList;
    }

}
