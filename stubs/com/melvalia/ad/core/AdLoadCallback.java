// Stand-in for the SSJJ ad SDK's AdLoadCallback: what the preloader would hand loaded ads to;
// the stand-in preloader loads none.
package com.melvalia.ad.core;

interface AdLoadCallback {
}
