// Stand-in for the iFlytek speech SDK's error (no registry serves it): only its type is used.
package com.iflytek.cloud;

public class SpeechError {
}
