// Stand-in for the Amazon Mobile Ads SDK written for this project.
package com.amazon.device.ads;

public class AdError {
}
