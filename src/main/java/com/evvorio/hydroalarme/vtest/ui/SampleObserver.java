/*
 * An empty public class that declares no fields or methods.
 */
package com.evvorio.hydroalarme.vtest.ui;

public class SampleObserver {

}
