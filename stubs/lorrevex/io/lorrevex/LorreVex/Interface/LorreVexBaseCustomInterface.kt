// Stand-in for the LorreVex chat SDK (not served): what a custom bubble's listener extends.
package io.lorrevex.LorreVex.Interface

interface LorreVexBaseCustomInterface
