/*
 * Concrete game activity; it takes all SDK and lifecycle wiring unchanged from GameAppImpl.
 */
package com.tortatix.mini.dod.ldad;

public class MyGame extends GameAppImpl
{
}
