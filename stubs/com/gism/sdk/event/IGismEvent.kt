// Stand-in for the Gism SDK's event type (see Gism.kt).
package com.gism.sdk.event

interface IGismEvent
