/*
 * Part of the back-end stand-in (see Backend): the scripts of one area of the app.
 */
package backend;

class Tasks {
    static void register(Backend b) {
    }
}
