package com.cynemex.sifon;

/**
 * Element type of the additional-details steps' transporter list, which is created but never
 * filled or read; the picker works from its own name and id lists.
 */
public class Registeruseradditionaldetailstransportmodel {
}
